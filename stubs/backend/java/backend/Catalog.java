// Backend stand-in: the catalogue part (cities, streets, restaurants, menus, tables) of the app's backend replacement.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.Fail;
import static backend.Backend.Req;
import static backend.Backend.arr;
import static backend.Backend.num;
import static backend.Backend.objs;
import static backend.Backend.str;

/** Read-only data of the seed file, with item sizes and set groups expanded into the shapes the app reads. */
class Catalog {
    private static final double SEARCH_RADIUS_KM = 50;
    private final JsonObject data;
    private final Map<String, JsonObject> ids = new HashMap<>();
    /** Location id of each item and item set. */
    final Map<String, String> locationOf = new HashMap<>();

    Catalog(JsonObject data) {
        this.data = data;
        for (String k : new String[]{"cities", "streets", "locations", "rooms", "tables", "categories", "ingredient_groups", "items", "item_sets"}) {
            for (JsonObject o : objs(data, k)) ids.put(k + "/" + str(o, "id"), o);
        }
        for (JsonObject item : objs(data, "items")) {
            locationOf.put(str(item, "id"), str(byId("categories", str(item, "category_id")), "location_id"));
            for (JsonObject size : objs(item, "sizes")) {
                size.add("item_id", item.get("id"));
                JsonArray groups = new JsonArray();
                for (JsonElement g : arr(size, "groups")) groups.add(byId("ingredient_groups", g.getAsString()).deepCopy());
                size.remove("groups");
                size.add("ingredients_groups", groups);
                if (!size.has("ungrouped_ingredients")) size.add("ungrouped_ingredients", new JsonArray());
            }
            if (!item.has("price")) item.addProperty("price", num(objs(item, "sizes").get(0), "price"));
        }
        for (JsonObject set : objs(data, "item_sets")) {
            locationOf.put(str(set, "id"), str(byId("categories", str(set, "category_id")), "location_id"));
            JsonObject size = set.getAsJsonObject("size");
            size.add("item_set_id", set.get("id"));
            for (JsonObject group : objs(size, "groups")) {
                JsonArray items = new JsonArray();
                for (JsonObject ref : objs(group, "items")) {
                    JsonObject item = byId("items", str(ref, "item_id")).deepCopy();
                    item.addProperty("price_change", num(ref, "price_change"));
                    items.add(item);
                }
                group.add("items", items);
            }
        }
        for (JsonObject loc : objs(data, "locations")) {
            JsonObject promoted = new JsonObject();
            promoted.add("items", promoted(loc, "items"));
            promoted.add("item_sets", promoted(loc, "item_sets"));
            loc.add("promoted_items", promoted);
        }
    }

    private JsonArray promoted(JsonObject loc, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject o : objs(data, kind)) {
            if (Backend.bool(o, "promoted") && str(loc, "id").equals(locationOf.get(str(o, "id")))) out.add(o);
        }
        return out;
    }

    JsonObject byId(String kind, String id) {
        JsonObject o = ids.get(kind + "/" + id);
        if (o == null) throw new Fail("not_found", "Unknown " + kind + " id " + id);
        return o;
    }

    JsonObject location(String id) {
        return byId("locations", id);
    }

    static JsonObject setting(JsonObject loc) {
        return loc.getAsJsonObject("direct_setting");
    }

    static boolean offers(JsonObject loc, String mode) {
        for (JsonElement m : arr(setting(loc), "services")) if (m.getAsString().equals(mode)) return true;
        return false;
    }

    JsonArray cities(String name) {
        return byName(objs(data, "cities"), name, null);
    }

    JsonArray streets(String cityId, String name) {
        return byName(objs(data, "streets"), name, byId("cities", cityId));
    }

    private static JsonArray byName(List<JsonObject> list, String name, JsonObject city) {
        JsonArray out = new JsonArray();
        String prefix = name == null ? "" : name.toLowerCase(Locale.ROOT);
        for (JsonObject o : list) {
            if (city != null && !str(city, "id").equals(str(o, "city_id"))) continue;
            if (str(o, "name").toLowerCase(Locale.ROOT).startsWith(prefix)) out.add(o);
        }
        return out;
    }

    /** Restaurants by city (and street), by position (nearest first) or by name; filtered by mode, business and organization. */
    JsonArray locations(Req r) {
        String cityId = r.p("city_id"), streetId = r.p("street_id"), name = r.p("name"), mode = r.p("mode");
        double[] point = null;
        if (r.p("latitude") != null) {
            point = new double[]{Double.parseDouble(r.p("latitude")), Double.parseDouble(r.p("longitude"))};
        } else if (streetId != null) {
            point = coords(byId("streets", streetId));
        } else if (cityId != null) {
            point = coords(byId("cities", cityId));
        } else if (name == null) {
            throw new Fail("not_found", "Give a city, a position or a name");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject l : objs(data, "locations")) {
            if (cityId != null && !cityId.equals(str(l, "city_id"))) continue;
            if (streetId != null && !streetId.equals(str(l, "street_id")) && km(point, coords(l)) > range(l)) continue;
            if (r.p("latitude") != null && km(point, coords(l)) > SEARCH_RADIUS_KM) continue;
            if (name != null && !str(l, "name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
            if (mode != null && !offers(l, mode)) continue;
            if (!matches(l, r.p("business_id"), r.p("organization"))) continue;
            found.add(l);
        }
        if (point != null) {
            final double[] p = point;
            found.sort(Comparator.comparingDouble(l -> km(p, coords(l))));
            JsonObject c = new JsonObject();
            c.addProperty("latitude", point[0]);
            c.addProperty("longitude", point[1]);
            r.extra.add("coordinates", c);
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : found) out.add(l);
        return out;
    }

    static boolean matches(JsonObject o, String businessId, String organization) {
        return (businessId == null || businessId.equals(str(o, "business_id")))
                && (organization == null || organization.equals(str(o, "organization")));
    }

    /** The farthest distance in km the restaurant delivers to, 0 without delivery. */
    static double range(JsonObject loc) {
        double max = 0;
        JsonObject deliveries = setting(loc).getAsJsonObject("deliveries");
        if (deliveries != null) {
            for (Map.Entry<String, JsonElement> e : deliveries.entrySet()) {
                if (!e.getValue().isJsonNull()) max = Math.max(max, Double.parseDouble(e.getKey()));
            }
        }
        return offers(loc, "delivery") ? max : 0;
    }

    JsonArray categories(String locationId) {
        location(locationId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objs(data, "categories")) if (locationId.equals(str(c, "location_id"))) list.add(c);
        list.sort(Comparator.comparingDouble(c -> num(c, "position")));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(c);
        return out;
    }

    JsonObject categoryItems(String locationId, String categoryId) {
        if (!locationId.equals(str(byId("categories", categoryId), "location_id"))) throw new Fail("not_found", "No such category here");
        JsonObject out = new JsonObject();
        for (String kind : new String[]{"items", "item_sets"}) {
            JsonArray list = new JsonArray();
            for (JsonObject o : objs(data, kind)) if (categoryId.equals(str(o, "category_id"))) list.add(o);
            out.add(kind, list);
        }
        return out;
    }

    JsonObject item(String locationId, String itemId) {
        return inLocation("items", locationId, itemId);
    }

    JsonObject itemSet(String locationId, String setId) {
        return inLocation("item_sets", locationId, setId);
    }

    private JsonObject inLocation(String kind, String locationId, String id) {
        JsonObject o = byId(kind, id);
        if (!locationId.equals(locationOf.get(id))) throw new Fail("not_found", "Not on this restaurant's menu");
        return o;
    }

    List<JsonObject> menu(String locationId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : objs(data, "items")) if (locationId.equals(locationOf.get(str(o, "id")))) list.add(o);
        return list;
    }

    /** Tables by qr_code or beacon_id (one, with its room and restaurant), or by code and mode (a list). */
    JsonElement tables(Req r) {
        String qr = r.p("qr_code"), beacon = r.p("beacon_id"), code = r.p("code"), mode = r.p("mode");
        JsonArray out = new JsonArray();
        for (JsonObject t : objs(data, "tables")) {
            JsonObject room = byId("rooms", str(t, "room_id"));
            JsonObject loc = location(str(room, "location_id"));
            boolean hit = qr != null ? qr.equals(str(t, "qr_code")) : beacon != null ? beacon.equals(str(t, "beacon_id"))
                    : code != null && code.equalsIgnoreCase(str(t, "code")) && (mode == null || offers(loc, mode))
                    && matches(loc, r.p("business_id"), r.p("organization"));
            if (!hit) continue;
            JsonObject roomOut = new JsonObject();
            roomOut.add("id", room.get("id"));
            roomOut.add("name", room.get("name"));
            JsonObject c = new JsonObject();
            c.add("location", loc);
            c.add("room", roomOut);
            c.add("table", t);
            out.add(c);
        }
        if (out.size() == 0) throw new Fail("not_found", "No table with this code");
        return code != null && qr == null && beacon == null ? out : out.get(0);
    }

    /** Fills an address's position from the seeded street (or city) of the same name. */
    void geocode(JsonObject address) {
        for (JsonObject c : objs(data, "cities")) {
            if (!c.get("name").getAsString().equalsIgnoreCase(str(address, "city"))) continue;
            double[] p = coords(c);
            for (JsonObject s : objs(data, "streets")) {
                if (str(c, "id").equals(str(s, "city_id")) && str(s, "name").equalsIgnoreCase(str(address, "street"))) p = coords(s);
            }
            address.addProperty("latitude", p[0]);
            address.addProperty("longitude", p[1]);
        }
    }

    static double[] coords(JsonObject o) {
        if (o == null || o.get("latitude") == null || o.get("latitude").isJsonNull() || o.get("longitude") == null || o.get("longitude").isJsonNull()) return null;
        return new double[]{num(o, "latitude"), num(o, "longitude")};
    }

    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
