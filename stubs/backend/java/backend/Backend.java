// Backend stand-in: a small replacement of the app's REST backend (both the API and the CDN host), not part of the app.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Serves every path under /api/public/ of both hosts from in-memory state seeded from the data file
 * (system property backend.data, default stubs/backend/data.json). Every answer is HTTP 200 with the
 * envelope {status, code, message, data}.
 */
public class Backend {
    static final String HOST = "127.0.0.1";
    static final String PREFIX = "/api/public/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Random random = new Random();
    final JsonObject data;
    /** The folder of the data file, whose pictures this server answers under /assets/. */
    private final Path assets;
    final Catalog catalog;
    private final Shop shop;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> anchors = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String[]> pendingPhones = new HashMap<>();
    private final List<JsonObject> alerts = new ArrayList<>();

    private Backend(int port, JsonObject data, Path assets) throws IOException {
        this.data = data;
        this.assets = assets;
        for (JsonElement u : arr(data, "users")) users.add(u.getAsJsonObject());
        catalog = new Catalog(data);
        shop = new Shop(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        // The seed's assets paths become full addresses of this server, which answers them (asset).
        String self = "http://" + HOST + ":" + port();
        data.addProperty("assets_path", self + str(data, "assets_path"));
        for (JsonObject loc : objs(data, "locations")) loc.addProperty("assets_path", self + str(loc, "assets_path"));
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start(int port) {
        try {
            String file = System.getProperty("backend.data", "stubs/backend/data.json");
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return new Backend(port, JsonParser.parseString(text).getAsJsonObject(), Paths.get(file).toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code "sent by SMS" to this phone number by PUT users/phone_no. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Forgets every access token given so far, so the next call with one answers token_expired. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** How many waiter calls (POST alerts) the stand-in holds for this table id. */
    public synchronized int alertCount(String tableId) {
        int n = 0;
        for (JsonObject a : alerts) if (tableId.equals(str(a, "table_id"))) n++;
        return n;
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://" + HOST + ":" + b.port() + "/");
    }

    static class Req {
        String method;
        String key;
        String[] seg;
        final Map<String, String> p = new HashMap<>();
        JsonObject body = new JsonObject();
        final JsonObject extra = new JsonObject();

        String p(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A picture under /assets/: the file of that name beside the data file (the seed's image paths), else 404. */
    private void asset(HttpExchange ex) throws IOException {
        Path file = assets.resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
        byte[] bytes = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (bytes != null) os.write(bytes);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/assets/")) {
            asset(ex);
            return;
        }
        JsonObject env = new JsonObject();
        JsonElement out = JsonNull.INSTANCE;
        Req r = new Req();
        try {
            parse(ex, r);
            synchronized (this) {
                JsonElement d = route(r);
                out = d == null ? JsonNull.INSTANCE : d;
            }
            env.addProperty("status", true);
            env.add("code", JsonNull.INSTANCE);
            env.add("message", JsonNull.INSTANCE);
        } catch (Fail f) {
            env.addProperty("status", false);
            env.addProperty("code", f.code);
            env.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("status", false);
            env.addProperty("code", "bad_request");
            env.addProperty("message", String.valueOf(e));
        }
        env.add("data", out);
        if (env.get("status").getAsBoolean()) {
            for (Map.Entry<String, JsonElement> e : r.extra.entrySet()) env.add(e.getKey(), e.getValue());
        }
        byte[] bytes = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        r.method = ex.getRequestMethod();
        String body = read(ex.getRequestBody());
        String path = ex.getRequestURI().getRawPath();
        if (!path.startsWith(PREFIX)) throw new Fail("not_found", "Unknown path " + path);
        r.seg = path.substring(PREFIX.length()).split("/");
        StringBuilder key = new StringBuilder(r.method);
        for (int i = 0; i < r.seg.length; i++) {
            key.append(i == 0 ? " " : "/").append(r.seg[i].matches("[0-9a-fA-F-]{36}") ? "{}" : r.seg[i]);
        }
        r.key = key.toString();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            if (!body.trim().isEmpty()) r.body = JsonParser.parseString(body).getAsJsonObject();
        } else {
            form(body, r.p);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private JsonElement route(Req r) {
        String[] s = r.seg;
        switch (r.key) {
            case "POST anchor": return anchor(r);
            case "POST login": return login(r);
            case "POST users": return register(r);
            case "PUT users/phone_no": return changePhone(r);
            case "POST users/phone_no/confirmation": return confirmPhone(r);
            case "POST passwords":
                if (findUser(r.p("email")) == null) throw new Fail("not_found", "No account with this e-mail");
                System.out.println("Password reset link sent to " + r.p("email"));
                return null;
            case "GET user": return client(user(r));
            case "PUT user": return updateUser(r);
            case "POST global_notification_clients": return registerDevice(r);
            case "POST alerts": return callWaiter(r);
            case "GET addresses": return arr(user(r), "addresses");
            case "POST addresses": return saveAddress(user(r), null, r);
            case "PUT addresses/{}": return saveAddress(user(r), s[1], r);
            case "DELETE addresses/{}": arr(user(r), "addresses").remove(address(user(r), s[1])); return null;
            case "GET cities": return catalog.cities(r.p("name"));
            case "GET streets": return catalog.streets(r.p("city_id"), r.p("name"));
            case "GET locations": return catalog.locations(r);
            case "GET locations/{}": return catalog.location(s[1]);
            case "GET locations/{}/categories": return catalog.categories(s[1]);
            case "GET locations/{}/categories/{}": return catalog.categoryItems(s[1], s[3]);
            case "GET locations/{}/items/{}": return one("item", catalog.item(s[1], s[3]));
            case "GET locations/{}/item_sets/{}": return one("item_set", catalog.itemSet(s[1], s[3]));
            case "GET tables": return catalog.tables(r);
            case "GET locations/{}/delivery_cost/{}": return shop.deliveryCost(user(r), s[1], s[3], r.p("cart_id"));
            case "GET cart/summary": return shop.cart(user(r), r.p("location_id"), true);
            case "GET cart/validate": return shop.validate(user(r), r.p("location_id"));
            case "PUT cart/clear": return shop.clear(user(r), r.p("location_id"));
            case "GET cart/recommended_items": return shop.recommended(user(r), r.p("location_id"));
            case "POST cart/items": return shop.addItem(user(r), r.body.getAsJsonObject("item"));
            case "POST cart/item_sets": return shop.addItemSet(user(r), r.body.getAsJsonObject("item"));
            case "DELETE cart/items/{}": return shop.removeItem(user(r), s[2]);
            case "PUT cart/checkout": return shop.checkout(user(r), r, false);
            case "PUT cart/payment": return shop.checkout(user(r), r, true);
            case "DELETE cart/payment": return shop.cancelPayment(user(r), r.p("location_id"));
            case "POST reservations": return shop.reserve(user(r), r.body.getAsJsonObject("reservation"));
            case "GET history": return shop.history(user(r), r);
            case "GET history/{}": return shop.order(user(r), s[1]);
            case "GET carts/{}/route_nodes": return shop.route(user(r), s[1]);
            case "GET loyalty_cards": return shop.loyaltyCards(user(r), r.p("business_id"), r.p("organization"));
            case "POST loyalty_card_transactions": return shop.addPoints(user(r), r.p("barcode"));
            default:
                if (r.key.startsWith("POST auth/") && s.length == 2) return loginByProvider(r, s[1]);
                throw new Fail("not_found", "Unknown endpoint " + r.key);
        }
    }

    private JsonElement anchor(Req r) {
        String clientId = r.p("client_id");
        if (clientId == null) throw new Fail("not_found", "client_id is missing");
        JsonObject a = anchors.get(clientId);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("token", UUID.randomUUID().toString());
            a.addProperty("short_id", String.valueOf(1000 + anchors.size() + 1));
            a.addProperty("assets_path", str(data, "assets_path"));
            anchors.put(clientId, a);
        }
        for (Map.Entry<String, JsonElement> e : a.entrySet()) r.extra.add(e.getKey(), e.getValue());
        return null;
    }

    /** The public token this backend gave the install with this client id, or null. */
    public synchronized String tokenFor(String clientId) {
        JsonObject a = anchors.get(clientId);
        return a == null ? null : a.get("token").getAsString();
    }

    private JsonElement login(Req r) {
        JsonObject u = findUser(r.p("email"));
        if (u == null || !String.valueOf(r.p("password")).equals(str(u, "password"))) {
            throw new Fail("invalid_credentials", "Wrong e-mail or password");
        }
        return signIn(u);
    }

    private JsonElement signIn(JsonObject u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject c = client(u);
        c.addProperty("access_token", token);
        return c;
    }

    private JsonElement register(Req r) {
        String email = r.p("email"), password = r.p("password");
        if (email == null || !email.contains("@")) throw new Fail("invalid_email", "The e-mail is not valid");
        if (findUser(email) != null) throw new Fail("email_taken", "This e-mail is already registered");
        if (password == null || password.length() < 8) throw new Fail("password_too_short", "The password needs 8 characters");
        if (!password.matches(".*[0-9].*") || !password.matches(".*[^0-9].*")) {
            throw new Fail("password_too_simple", "The password needs letters and digits");
        }
        return signIn(newUser(email, password, r.p("name")));
    }

    private JsonObject newUser(String email, String password, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("id", UUID.randomUUID().toString());
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("name", name);
        u.addProperty("loyalty_card_number", String.format(Locale.US, "L%06d", users.size() + 1));
        u.add("addresses", new JsonArray());
        users.add(u);
        return u;
    }

    private JsonElement loginByProvider(Req r, String provider) {
        if (!provider.equals("facebook") && !provider.equals("google")) throw new Fail("not_found", "Unknown provider");
        String uid = r.p("uid"), email = r.p("email");
        if (uid == null) throw new Fail("invalid_credentials", "The provider sent no user id");
        JsonObject u = null;
        for (JsonObject x : users) if ((provider + ":" + uid).equals(str(x, "provider_uid"))) u = x;
        if (u == null) u = findUser(email);
        if (u == null) {
            if (email == null) throw new Fail("invalid_credentials", "The provider sent no e-mail");
            u = newUser(email, null, email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
        }
        u.addProperty("provider_uid", provider + ":" + uid);
        return signIn(u);
    }

    private JsonElement changePhone(Req r) {
        JsonObject u = user(r);
        String phone = r.p("phone_no");
        if (phone == null || phone.replaceAll("[^0-9]", "").length() < 6) throw new Fail("invalid_phone_no", "The phone number is not valid");
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        pendingPhones.put(str(u, "id"), new String[]{phone, code});
        System.out.println("SMS to " + phone + ": your code is " + code);
        return null;
    }

    private JsonElement confirmPhone(Req r) {
        JsonObject u = user(r);
        String[] pending = pendingPhones.get(str(u, "id"));
        if (pending == null || !pending[0].equals(r.p("phone_no")) || !pending[1].equals(r.p("code"))) {
            throw new Fail("invalid_code", "The code is not valid");
        }
        pendingPhones.remove(str(u, "id"));
        u.addProperty("phone", pending[0]);
        return null;
    }

    private JsonElement updateUser(Req r) {
        JsonObject u = user(r);
        if (r.p("name") == null) throw new Fail("invalid_name", "The name is empty");
        u.addProperty("name", r.p("name"));
        return client(u);
    }

    private JsonElement registerDevice(Req r) {
        if (r.p("token") == null) throw new Fail("not_found", "The device token is missing");
        System.out.println("Push device " + r.p("token") + " (" + r.p("platform") + ") registered for user " + r.p("user_id"));
        return null;
    }

    private JsonElement callWaiter(Req r) {
        JsonObject u = user(r);
        JsonObject table = catalog.byId("tables", r.p("table_id"));
        JsonObject a = new JsonObject();
        a.addProperty("id", UUID.randomUUID().toString());
        a.addProperty("table_id", str(table, "id"));
        a.addProperty("user_id", str(u, "id"));
        a.addProperty("created_at", date(new Date()));
        alerts.add(a);
        System.out.println("Waiter called to " + str(table, "full_name"));
        return null;
    }

    private JsonElement saveAddress(JsonObject u, String id, Req r) {
        JsonObject a = r.body.getAsJsonObject("address");
        if (a == null || str(a, "street") == null || str(a, "city") == null) throw new Fail("invalid_address", "Street and city are required");
        a = a.deepCopy();
        if (id != null) arr(u, "addresses").remove(address(u, id));
        a.addProperty("id", id != null ? id : UUID.randomUUID().toString());
        if (a.get("latitude") == null || a.get("longitude") == null) catalog.geocode(a);
        arr(u, "addresses").add(a);
        return a;
    }

    JsonObject address(JsonObject u, String id) {
        for (JsonElement a : arr(u, "addresses")) if (a.getAsJsonObject().get("id").getAsString().equals(id)) return a.getAsJsonObject();
        throw new Fail("not_found", "No such address");
    }

    private JsonObject findUser(String email) {
        for (JsonObject u : users) if (email != null && email.equalsIgnoreCase(str(u, "email"))) return u;
        return null;
    }

    /** The signed-in user of a call, from its access_token; an unknown token answers token_expired. */
    private JsonObject user(Req r) {
        JsonObject u = tokens.get(String.valueOf(r.p("access_token")));
        if (u == null) throw new Fail("token_expired", "Your session has expired, please sign in again");
        return u;
    }

    static JsonObject client(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"id", "name", "email", "phone"}) c.add(k, u.has(k) ? u.get(k) : JsonNull.INSTANCE);
        return c;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // JSON helpers shared by the stand-in's classes

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(o, k)) list.add(e.getAsJsonObject());
        return list;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static Date parseDate(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The wire format has Latin digits only, as an ISO 8601 parser reads it.
            if (!s.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z")) throw new ParseException(s, 0);
            return f.parse(s);
        } catch (ParseException e) {
            throw new Fail("invalid_date", "The date is not valid: " + s);
        }
    }
}
