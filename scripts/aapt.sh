#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs that the pom copied to
# target/aar, puts their classes on the
# class path (target/classes), generates R for the app and for each AAR's package with Debian's
# aapt, packages the resources into an .ap_ and points Robolectric at it.
set -euo pipefail
target=$1 base=$2 framework=$3
aar=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=(-S "$base/src/main/res") packages=()
for file in "$aar"/*.aar; do
  dir=${file%.aar}
  [ "$dir" -nt "$file" ] || { rm -rf "$dir"; unzip -qo "$file" 2>/dev/null 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" || true
    # Debian's aapt reads ids declared as <item type="id">, not the newer <id> tag.
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +; }
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galridex.galridex
PROPS
