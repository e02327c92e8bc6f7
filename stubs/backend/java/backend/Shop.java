// Backend stand-in: the ordering part (carts, checkout, orders, driver route, loyalty cards) of the app's backend replacement.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.Backend.Fail;
import static backend.Backend.Req;
import static backend.Backend.arr;
import static backend.Backend.bool;
import static backend.Backend.date;
import static backend.Backend.num;
import static backend.Backend.objs;
import static backend.Backend.parseDate;
import static backend.Backend.round;
import static backend.Backend.str;
import static backend.Catalog.coords;
import static backend.Catalog.offers;
import static backend.Catalog.setting;

/** Mutable state of the users' carts, orders and loyalty cards. */
class Shop {
    private static final int ROUTE_STEPS = 4;
    private static final int PAGE_SIZE = 10;
    private final Backend backend;
    private final Catalog catalog;
    /** Open cart of each user and restaurant, keyed "userId/locationId". */
    private final Map<String, JsonObject> carts = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /** Pending online payment of each cart id. */
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final Map<String, Integer> routeSteps = new HashMap<>();
    private final List<JsonObject> cards;
    private final Set<String> usedReceipts = new HashSet<>();
    private int orderNo;

    Shop(Backend backend) {
        this.backend = backend;
        this.catalog = backend.catalog;
        orders.addAll(objs(backend.data, "orders"));
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        for (JsonObject o : orders) orderNo = Math.max(orderNo, (int) num(o, "order_no"));
        cards = objs(loyalty(), "cards");
    }

    private JsonObject loyalty() {
        return backend.data.getAsJsonObject("loyalty");
    }

    private static String key(JsonObject u, String locationId) {
        return str(u, "id") + "/" + locationId;
    }

    JsonObject cart(JsonObject u, String locationId, boolean create) {
        catalog.location(locationId);
        JsonObject c = carts.get(key(u, locationId));
        if (c == null && create) {
            c = new JsonObject();
            c.addProperty("id", UUID.randomUUID().toString());
            c.add("order_id", JsonNull.INSTANCE);
            c.addProperty("location_id", locationId);
            c.add("items", new JsonArray());
            c.addProperty("status", "open");
            c.add("target", JsonNull.INSTANCE);
            total(c);
            carts.put(key(u, locationId), c);
        }
        return c;
    }

    private JsonObject filledCart(JsonObject u, String locationId) {
        JsonObject c = cart(u, locationId, false);
        if (c == null || arr(c, "items").size() == 0) throw new Fail("no_carts_error", "The cart is empty");
        if ("processing".equals(str(c, "status"))) throw new Fail("pending_cart_error", "A payment for this cart is pending");
        return c;
    }

    private JsonObject writableCart(JsonObject u, String locationId) {
        if (!bool(setting(catalog.location(locationId)), "sale_enabled")) throw new Fail("sale_disabled", "The restaurant takes no orders now");
        JsonObject c = cart(u, locationId, true);
        if ("processing".equals(str(c, "status"))) throw new Fail("pending_cart_error", "A payment for this cart is pending");
        return c;
    }

    JsonElement validate(JsonObject u, String locationId) {
        checkLines(catalog.location(locationId), filledCart(u, locationId));
        return null;
    }

    private void checkLines(JsonObject loc, JsonObject cart) {
        if (!bool(setting(loc), "sale_enabled")) throw new Fail("sale_disabled", "The restaurant takes no orders now");
        for (JsonObject l : objs(cart, "items")) {
            List<JsonObject> lines = objs(l, "set_items");
            lines.add(l);
            for (JsonObject x : lines) {
                if (str(x, "item_id") != null && bool(catalog.byId("items", str(x, "item_id")), "unavailable")) {
                    throw new Fail("items_unavailable", str(x, "item_name") + " is not available");
                }
            }
        }
    }

    JsonElement clear(JsonObject u, String locationId) {
        JsonObject c = cart(u, locationId, false);
        if (c == null) throw new Fail("missing_cart", "There is no cart");
        c.add("items", new JsonArray());
        c.addProperty("status", "open");
        payments.remove(str(c, "id"));
        total(c);
        return null;
    }

    JsonElement recommended(JsonObject u, String locationId) {
        Set<String> inCart = new HashSet<>();
        for (JsonObject l : objs(cart(u, locationId, true), "items")) inCart.add(str(l, "item_id"));
        JsonArray items = new JsonArray();
        for (JsonObject i : catalog.menu(locationId)) {
            if (bool(i, "recommended") && !bool(i, "unavailable") && !inCart.contains(str(i, "id"))) items.add(i);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.add("item_sets", new JsonArray());
        return out;
    }

    /** Adds a line, or with parent_cart_item_id a member to a set already in the cart. */
    JsonElement addItem(JsonObject u, JsonObject req) {
        if (req == null) throw new Fail("not_found", "No item was sent");
        if (str(req, "parent_cart_item_id") != null) {
            JsonObject[] found = findLine(u, str(req, "parent_cart_item_id"));
            JsonObject set = found[1];
            JsonObject m = member(catalog.byId("item_sets", str(set, "item_set_id")), req, found[0], str(set, "id"));
            set.getAsJsonArray("set_items").add(m);
            priceSet(set);
            total(found[0]);
            return m;
        }
        JsonObject item = catalog.byId("items", str(req, "item_id"));
        JsonObject cart = writableCart(u, catalog.locationOf.get(str(item, "id")));
        JsonObject size = size(item, str(req, "size_id"));
        JsonObject l = line(req, item, size, cart, null);
        price(l, num(size, "price") + extras(l), item);
        l.add("item_set_id", JsonNull.INSTANCE);
        l.add("set_items", new JsonArray());
        cart.getAsJsonArray("items").add(l);
        total(cart);
        return l;
    }

    JsonElement addItemSet(JsonObject u, JsonObject req) {
        if (req == null) throw new Fail("not_found", "No item set was sent");
        JsonObject set = catalog.byId("item_sets", str(req, "item_set_id"));
        JsonObject cart = writableCart(u, catalog.locationOf.get(str(set, "id")));
        JsonObject size = set.getAsJsonObject("size");
        JsonObject l = new JsonObject();
        l.addProperty("id", UUID.randomUUID().toString());
        l.add("cart_id", cart.get("id"));
        l.add("item_set_id", set.get("id"));
        l.add("size_id", size.get("id"));
        l.add("item_name", set.get("name"));
        l.add("size_name", size.get("name"));
        l.addProperty("quantity", Math.max(1, num(req, "quantity")));
        l.addProperty("tax_percent", num(set, "tax_percent"));
        l.addProperty("image_medium_path", str(set, "image_medium_path"));
        l.add("ingredients", new JsonArray());
        JsonArray members = new JsonArray();
        Set<String> groups = new HashSet<>();
        for (JsonObject rm : objs(req, "set_items")) {
            JsonObject m = member(set, rm, cart, str(l, "id"));
            if (!groups.add(str(m, "set_group_id"))) throw new Fail("invalid_ingredients_amount", "Choose one item in each group");
            members.add(m);
        }
        if (groups.size() != arr(size, "groups").size()) throw new Fail("invalid_ingredients_amount", "Choose one item in each group");
        l.add("set_items", members);
        priceSet(l);
        cart.getAsJsonArray("items").add(l);
        total(cart);
        return l;
    }

    JsonElement removeItem(JsonObject u, String id) {
        JsonObject[] found = findLine(u, id);
        if ("processing".equals(str(found[0], "status"))) throw new Fail("pending_cart_error", "A payment for this cart is pending");
        if (found[2] == null) {
            found[0].getAsJsonArray("items").remove(found[1]);
        } else {
            found[2].getAsJsonArray("set_items").remove(found[1]);
            priceSet(found[2]);
        }
        total(found[0]);
        return null;
    }

    /** {cart, line, parent set line or null} of a cart line of this user. */
    private JsonObject[] findLine(JsonObject u, String id) {
        for (Map.Entry<String, JsonObject> e : carts.entrySet()) {
            if (!e.getKey().startsWith(str(u, "id") + "/")) continue;
            for (JsonObject l : objs(e.getValue(), "items")) {
                if (id.equals(str(l, "id"))) return new JsonObject[]{e.getValue(), l, null};
                for (JsonObject m : objs(l, "set_items")) if (id.equals(str(m, "id"))) return new JsonObject[]{e.getValue(), m, l};
            }
        }
        throw new Fail("not_found", "No such cart item");
    }

    private static JsonObject size(JsonObject item, String sizeId) {
        for (JsonObject s : objs(item, "sizes")) if (sizeId == null || sizeId.equals(str(s, "id"))) return s;
        throw new Fail("not_found", "No such size");
    }

    /** A cart line of the item and size with the ingredients asked for, checked against the size's groups; not yet priced. */
    private static JsonObject line(JsonObject req, JsonObject item, JsonObject size, JsonObject cart, String parentId) {
        if (bool(item, "unavailable")) throw new Fail("items_unavailable", str(item, "name") + " is not available");
        JsonObject l = new JsonObject();
        String id = UUID.randomUUID().toString();
        l.addProperty("id", id);
        l.add("cart_id", cart.get("id"));
        l.addProperty("parent_cart_item_id", parentId);
        l.add("item_id", item.get("id"));
        l.add("size_id", size.get("id"));
        l.add("item_name", item.get("name"));
        l.add("size_name", size.get("name"));
        l.addProperty("quantity", Math.max(1, num(req, "quantity")));
        l.addProperty("tax_percent", num(item, "tax_percent"));
        l.addProperty("image_medium_path", str(item, "image_medium_path"));
        l.addProperty("set_group_id", str(req, "set_group_id"));
        JsonArray ingredients = new JsonArray();
        Map<String, Integer> perGroup = new HashMap<>();
        int free = bool(item, "free_ingredients") ? (int) num(size, "free_ingredient_count") : 0;
        for (JsonObject ri : objs(req, "ingredients")) {
            JsonObject ing = null;
            String groupId = null;
            for (JsonObject g : objs(size, "ingredients_groups")) {
                for (JsonObject i : objs(g, "ingredients")) {
                    if (i.get("id").equals(ri.get("ingredient_id"))) {
                        ing = i;
                        groupId = str(g, "id");
                    }
                }
            }
            for (JsonObject i : objs(size, "ungrouped_ingredients")) if (i.get("id").equals(ri.get("ingredient_id"))) ing = i;
            if (ing == null) throw new Fail("invalid_ingredients_amount", "Unknown ingredient " + str(ri, "ingredient_id"));
            int q = Math.max(1, (int) num(ri, "quantity"));
            boolean paid = bool(ing, "changes_price") && !bool(ing, "included");
            int f = paid ? Math.min(Math.min(q, (int) num(ri, "free_ingredient_count")), free) : 0;
            free -= f;
            double p = paid ? num(ing, "price") : 0;
            JsonObject ci = new JsonObject();
            ci.addProperty("id", UUID.randomUUID().toString());
            ci.add("cart_id", cart.get("id"));
            ci.addProperty("cart_item_id", id);
            ci.add("ingredient_id", ing.get("id"));
            ci.add("ingredient_name", ing.get("name"));
            ci.addProperty("ingredient_group_id", groupId);
            ci.addProperty("quantity", q);
            ci.addProperty("free_ingredient_count", f);
            ci.addProperty("included", bool(ing, "included"));
            ci.addProperty("returned", false);
            ci.addProperty("gross_price_single", p);
            ci.addProperty("gross_price_total", round(p * (q - f)));
            ingredients.add(ci);
            if (groupId != null) perGroup.merge(groupId, q, Integer::sum);
        }
        for (JsonObject g : objs(size, "ingredients_groups")) {
            int n = perGroup.getOrDefault(str(g, "id"), 0);
            if (n < num(g, "min_size") || str(g, "max_size") != null && n > num(g, "max_size")) {
                throw new Fail("invalid_ingredients_amount", "Wrong number of ingredients in " + str(g, "name"));
            }
        }
        l.add("ingredients", ingredients);
        return l;
    }

    /** A set member: the group's price (or the item's, for a group valued by item) plus its price change and extras. */
    private static JsonObject member(JsonObject set, JsonObject req, JsonObject cart, String parentId) {
        JsonObject group = null, item = null;
        for (JsonObject g : objs(set.getAsJsonObject("size"), "groups")) if (g.get("id").equals(req.get("set_group_id"))) group = g;
        for (JsonObject i : objs(group, "items")) if (i.get("id").equals(req.get("item_id"))) item = i;
        if (item == null) throw new Fail("items_unavailable", "This item is not in the set's group");
        JsonObject m = line(req, item, size(item, str(req, "size_id")), cart, parentId);
        price(m, (bool(group, "valued_by_item") ? num(item, "price") : num(group, "price")) + num(item, "price_change") + extras(m), null);
        return m;
    }

    private static double extras(JsonObject line) {
        double sum = 0;
        for (JsonObject i : objs(line, "ingredients")) sum += num(i, "gross_price_total");
        return sum;
    }

    private void priceSet(JsonObject setLine) {
        double single = 0;
        for (JsonObject m : objs(setLine, "set_items")) single += num(m, "gross_price_single");
        price(setLine, single, catalog.byId("item_sets", str(setLine, "item_set_id")));
    }

    /** Prices a line from its unit price and quantity, with the discounts of the item (or set) that apply to its size. */
    private static void price(JsonObject l, double single, JsonObject source) {
        double q = num(l, "quantity"), total = round(single * q), rate = 1 + num(l, "tax_percent") / 100;
        l.addProperty("gross_price_single", round(single));
        l.addProperty("gross_price_total", total);
        l.addProperty("net_price_single", round(single / rate));
        l.addProperty("net_price_total", round(total / rate));
        l.addProperty("tax_total", round(total - round(total / rate)));
        JsonArray discounts = new JsonArray();
        for (JsonObject d : objs(source, "discounts")) {
            if (str(d, "size_id") != null && !str(d, "size_id").equals(str(l, "size_id"))) continue;
            String base = str(d, "calculations_base");
            double v = "percent".equals(base) ? total * num(d, "percent") / 100 : "amount".equals(base) ? num(d, "amount") * q : 0;
            if (v <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("value", round(Math.min(v, total)));
            discounts.add(o);
        }
        l.add("discounts", discounts);
    }

    private static double discount(JsonObject line) {
        double sum = 0;
        for (JsonObject d : objs(line, "discounts")) sum += num(d, "value");
        return sum;
    }

    private static void total(JsonObject cart) {
        double gross = 0, tax = 0;
        for (JsonObject l : objs(cart, "items")) {
            double t = num(l, "gross_price_total"), d = discount(l);
            gross += t - d;
            tax += t == 0 ? 0 : num(l, "tax_total") * (t - d) / t;
        }
        cart.addProperty("gross_price_total", round(gross));
        cart.addProperty("tax_total", round(tax));
        cart.addProperty("net_price_total", round(round(gross) - round(tax)));
    }

    JsonElement deliveryCost(JsonObject u, String locationId, String addressId, String cartId) {
        JsonObject cart = cart(u, locationId, false);
        double gross = cart != null && (cartId == null || cartId.equals(str(cart, "id"))) ? num(cart, "gross_price_total") : 0;
        return delivery(catalog.location(locationId), backend.address(u, addressId), gross);
    }

    /** The price of the first delivery zone (km) that holds the address, free above the free-delivery threshold. */
    private static JsonObject delivery(JsonObject loc, JsonObject address, double gross) {
        double[] to = coords(address);
        if (to == null) throw new Fail("geocode_error", "The address could not be found on the map");
        double km = Catalog.km(coords(loc), to);
        JsonObject s = setting(loc);
        String zone = null;
        if (s.getAsJsonObject("deliveries") != null && offers(loc, "delivery")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("deliveries").entrySet()) {
                double k = Double.parseDouble(e.getKey());
                if (k >= km && (zone == null || k < Double.parseDouble(zone))) zone = e.getKey();
            }
        }
        if (zone == null || s.getAsJsonObject("deliveries").get(zone).isJsonNull()) {
            throw new Fail("address_out_of_range", "The restaurant does not deliver to this address");
        }
        boolean free = bool(s, "free_delivery_enabled") && gross >= num(s, "free_delivery_treshold");
        JsonObject o = new JsonObject();
        o.addProperty("price", free ? 0 : num(s.getAsJsonObject("deliveries"), zone));
        o.addProperty("distance", round(km));
        o.addProperty("threshold", zone);
        o.addProperty("min_delivery_order_price", num(s, "min_delivery_order_price"));
        return o;
    }

    /** PUT cart/checkout places the order; PUT cart/payment (online) answers an online payment for the cart and holds it. */
    JsonElement checkout(JsonObject u, Req r, boolean online) {
        String locationId = r.p("location_id");
        JsonObject loc = catalog.location(locationId), s = setting(loc);
        JsonObject cart = filledCart(u, locationId);
        if (online && r.p("cart_id") != null && !r.p("cart_id").equals(str(cart, "id"))) throw new Fail("missing_cart", "This cart is no longer open");
        String mode = r.p(online ? "cart_target" : "target");
        if (mode == null || !offers(loc, mode)) throw new Fail("service_unavailable", "The restaurant does not offer " + mode);
        checkLines(loc, cart);
        Date at = r.p("requested_at") == null ? new Date() : parseDate(r.p("requested_at"));
        checkTime(loc, mode, at);
        double gross = num(cart, "gross_price_total"), deliveryPrice = 0;
        JsonObject address = null;
        // A catering order is delivered too.
        if ("delivery".equals(mode) || "catering".equals(mode)) {
            if (r.p("delivery_address_id") == null) throw new Fail("geocode_error", "Choose a delivery address");
            address = backend.address(u, r.p("delivery_address_id"));
            deliveryPrice = num(delivery(loc, address, gross), "price");
        }
        double min = num(s, "delivery".equals(mode) ? "min_delivery_order_price" : "min_order_price");
        if (gross < min) throw new Fail("cart_price_low", String.format(Locale.US, "The order must be at least %.2f %s", min, str(loc, "currency")));
        if (online) {
            boolean enabled = false;
            for (JsonElement t : arr(s, "payment_types")) enabled |= t.getAsString().matches("przelewy24|transfer|online|google_pay");
            if (!enabled) throw new Fail("online_payments_disabled", "The restaurant takes no online payments");
            JsonObject p24 = backend.data.getAsJsonObject("p24"), pay = new JsonObject();
            pay.addProperty("id", UUID.randomUUID().toString());
            pay.add("merchant_id", p24.get("merchant_id"));
            pay.add("crc_key", p24.get("crc_key"));
            pay.addProperty("amount", Math.round((gross + deliveryPrice) * 100));
            pay.add("currency", loc.get("currency"));
            pay.addProperty("hook_url", "http://" + Backend.HOST + ":" + backend.port() + Backend.PREFIX + "payments/" + str(pay, "id"));
            payments.put(str(cart, "id"), pay);
            cart.addProperty("status", "processing");
            return pay;
        }
        JsonObject o = newOrder(u, loc, str(cart, "id"), mode, at, r.p("note"), r.p("guests_count"));
        o.addProperty("payment_type", r.p("requested_payment_type"));
        o.addProperty("total_price", round(gross + deliveryPrice));
        o.add("address", address == null ? JsonNull.INSTANCE : address.deepCopy());
        o.add("invoice_address", r.p("invoice_address_id") == null ? JsonNull.INSTANCE : backend.address(u, r.p("invoice_address_id")).deepCopy());
        if (r.p("table_id") != null) {
            JsonObject table = catalog.byId("tables", r.p("table_id"));
            o.add("table_number", table.get("number"));
            o.add("room_name", catalog.byId("rooms", str(table, "room_id")).get("name"));
        }
        o.add("items", historyItems(cart));
        carts.remove(key(u, locationId));
        cart.addProperty("status", "ordered");
        cart.add("order_id", o.get("id"));
        cart.addProperty("target", mode);
        return cart;
    }

    JsonElement cancelPayment(JsonObject u, String locationId) {
        JsonObject cart = cart(u, locationId, false);
        if (cart == null || payments.remove(str(cart, "id")) == null) throw new Fail("not_found", "No payment is pending");
        cart.addProperty("status", "open");
        return null;
    }

    /** Opening hours (in the server's time zone, as the app reads them), then the mode's earliest and latest time. */
    private static void checkTime(JsonObject loc, String mode, Date at) {
        JsonObject s = setting(loc);
        String type = str(s, "working_type");
        if ("perm_closed".equals(type)) throw new Fail("location_closed", "The restaurant is closed");
        if ("open_for_selected".equals(type)) {
            Calendar c = Calendar.getInstance();
            c.setTime(at);
            int day = c.get(Calendar.DAY_OF_WEEK) - 1;
            int t = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
            boolean hours = false, open = false;
            for (JsonObject w : objs(s, "direct_working_hours")) {
                int mask = (int) num(w, "days_bitmask"), from = (int) num(w, "time_open"), to = (int) num(w, "time_close");
                boolean today = (mask >> day & 1) == 1, overnight = from > to && (mask >> (day + 6) % 7 & 1) == 1;
                boolean allDay = to - from == 86400 || from == to && (from == 0 || from == 79200);
                hours |= today || overnight;
                open |= today && (allDay || t >= from && (from > to || t < to)) || overnight && t < to;
            }
            if (!hours) throw new Fail("no_hours", "The restaurant has no opening hours on that day");
            if (!open) throw new Fail("location_closed", "The restaurant is closed at that time");
        }
        JsonObject times = s.getAsJsonObject("target_working_times");
        JsonObject target = times == null ? null : times.getAsJsonObject(mode);
        long now = System.currentTimeMillis();
        // A catering order also needs the special-order lead time, given in days ("14d").
        String lead = "catering".equals(mode) ? str(s, "min_special_order_realization_time") : null;
        long leadSeconds = lead == null ? 0 : Long.parseLong(lead.replace("d", "")) * 86400;
        if (at.getTime() < now - 5 * 60000 + Math.max(leadSeconds, (long) (num(target, "min_time") + num(target, "min_offset"))) * 1000) {
            throw new Fail("offset_too_short", "This time is too early");
        }
        if (at.getTime() > now + 60L * 86400000) throw new Fail("offset_too_large", "This time is too far ahead");
    }

    private JsonObject newOrder(JsonObject u, JsonObject loc, String id, String mode, Date at, String note, String guests) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_no", ++orderNo);
        o.addProperty("status", "pending");
        o.add("location_name", loc.get("name"));
        o.add("currency", loc.get("currency"));
        o.addProperty("target", mode);
        o.addProperty("note", note);
        o.addProperty("requested_at", date(at));
        long wait = "delivery".equals(mode) ? (long) num(setting(loc), "average_delivery_time") * 60000 : 0;
        o.addProperty("order_predicted_at", date(new Date(at.getTime() + wait)));
        o.addProperty("checkouted_at", date(new Date()));
        o.addProperty("created_at", date(new Date()));
        o.addProperty("avatar", str(loc, "image_medium_path"));
        o.addProperty("guests_count", guests);
        o.add("items", new JsonArray());
        o.addProperty("user_id", str(u, "id"));
        o.add("location_id", loc.get("id"));
        orders.add(0, o);
        return o;
    }

    private static JsonArray historyItems(JsonObject cart) {
        JsonArray items = new JsonArray();
        for (JsonObject l : objs(cart, "items")) {
            JsonObject h = new JsonObject();
            h.addProperty("quantity", (int) num(l, "quantity"));
            h.add("item_name", l.get("item_name"));
            h.add("size_name", l.get("size_name"));
            h.addProperty("total_price", round(num(l, "gross_price_total") - discount(l)));
            JsonArray parts = new JsonArray();
            for (JsonObject i : objs(l, "ingredients")) {
                if (!bool(i, "included")) parts.add(part((int) num(i, "quantity"), str(i, "ingredient_name"), num(i, "gross_price_single")));
            }
            for (JsonObject m : objs(l, "set_items")) {
                parts.add(part(1, str(m, "item_name") + " (" + str(m, "size_name") + ")", num(m, "gross_price_single")));
            }
            h.add("ingredients", parts);
            items.add(h);
        }
        return items;
    }

    private static JsonObject part(int quantity, String name, double price) {
        JsonObject p = new JsonObject();
        p.addProperty("quantity", quantity);
        p.addProperty("item_name", name);
        p.addProperty("single_price", price);
        return p;
    }

    /** A reservation is kept as an order of mode reservation, without items. */
    JsonElement reserve(JsonObject u, JsonObject res) {
        if (res == null || str(res, "requested_at") == null) throw new Fail("invalid_date", "No reservation time was sent");
        JsonObject loc = catalog.location(str(res, "location_id"));
        if (!offers(loc, "reservation")) throw new Fail("service_unavailable", "The restaurant takes no reservations");
        Date at = parseDate(str(res, "requested_at"));
        checkTime(loc, "reservation", at);
        JsonObject o = newOrder(u, loc, UUID.randomUUID().toString(), "reservation", at, str(res, "note"), str(res, "guests_count"));
        o.addProperty("total_price", 0.0);
        String invoiceId = str(res, "invoice_user_address_id");
        o.add("invoice_address", invoiceId == null ? JsonNull.INSTANCE : backend.address(u, invoiceId).deepCopy());
        JsonObject out = res.deepCopy();
        out.add("id", o.get("id"));
        out.add("requested_at", o.get("requested_at"));
        return out;
    }

    JsonElement history(JsonObject u, Req r) {
        int page = Math.max(1, r.p("page") == null ? 1 : Integer.parseInt(r.p("page")));
        JsonArray out = new JsonArray();
        int skip = (page - 1) * PAGE_SIZE;
        for (JsonObject o : orders) {
            if (!str(u, "id").equals(str(o, "user_id"))) continue;
            if (!Catalog.matches(catalog.location(str(o, "location_id")), r.p("business_id"), r.p("organization"))) continue;
            if (skip-- <= 0 && out.size() < PAGE_SIZE) out.add(o);
        }
        return out;
    }

    JsonObject order(JsonObject u, String id) {
        for (JsonObject o : orders) if (id.equals(str(o, "id")) && str(u, "id").equals(str(o, "user_id"))) return o;
        throw new Fail("not_found", "No such order");
    }

    /** The driver of a delivery order moves one step from the restaurant to the client on each call. */
    JsonElement route(JsonObject u, String id) {
        JsonObject o = order(u, id);
        if (!"delivery".equals(str(o, "target"))) throw new Fail("not_found", "Only a delivery order has a driver");
        double[] from = coords(catalog.location(str(o, "location_id")));
        double[] to = o.get("address") != null && o.get("address").isJsonObject() ? coords(o.getAsJsonObject("address")) : null;
        if (to == null) to = from;
        Integer last = routeSteps.get(id);
        int step = "completed".equals(str(o, "status")) ? ROUTE_STEPS : last == null ? 0 : Math.min(last + 1, ROUTE_STEPS);
        routeSteps.put(id, step);
        if (!str(o, "status").matches("completed|rejected")) o.addProperty("status", step == ROUTE_STEPS ? "completed" : "on_the_way");
        JsonArray routes = new JsonArray();
        for (int i = step; i <= ROUTE_STEPS; i++) {
            routes.add(point(from[0] + (to[0] - from[0]) * i / ROUTE_STEPS, from[1] + (to[1] - from[1]) * i / ROUTE_STEPS));
        }
        JsonObject out = new JsonObject();
        out.add("routes", routes);
        out.add("order_client", point(to[0], to[1]));
        out.add("location", point(from[0], from[1]));
        return out;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("latitude", lat);
        p.addProperty("longitude", lng);
        return p;
    }

    JsonElement loyaltyCards(JsonObject u, String businessId, String organization) {
        JsonArray list = new JsonArray();
        for (JsonObject c : cards) {
            JsonObject biz = business(str(c, "business_id"));
            if (!str(u, "id").equals(str(c, "user_id")) || !Catalog.matches(biz, businessId, organization)) continue;
            JsonObject card = new JsonObject();
            for (String k : new String[]{"business_name", "types", "loyalty_card_description"}) card.add(k, biz.get(k));
            card.addProperty("points", num(c, "points"));
            card.addProperty("discounts_sum", num(c, "discounts_sum"));
            JsonArray locations = new JsonArray();
            int count = 0;
            double spent = 0;
            for (JsonObject l : objs(backend.data, "locations")) {
                if (!str(biz, "business_id").equals(str(l, "business_id"))) continue;
                int n = 0;
                for (JsonObject o : orders) {
                    if (str(u, "id").equals(str(o, "user_id")) && str(l, "id").equals(str(o, "location_id")) && !"reservation".equals(str(o, "target"))) {
                        n++;
                        spent += num(o, "total_price");
                    }
                }
                JsonObject lc = l.deepCopy();
                lc.addProperty("orders_count", n);
                locations.add(lc);
                count += n;
            }
            card.add("locations", locations);
            card.addProperty("orders_count", count);
            card.addProperty("purchase_value_total", round(spent));
            list.add(card);
        }
        JsonObject out = new JsonObject();
        out.add("loyalty_cards", list);
        out.add("loyalty_card_number", u.get("loyalty_card_number"));
        return out;
    }

    private JsonObject business(String id) {
        for (JsonObject b : objs(loyalty(), "businesses")) if (id.equals(str(b, "business_id"))) return b;
        throw new Fail("not_found", "Unknown business " + id);
    }

    /** A receipt's barcode from the seed data adds its points to the user's card of that business, once. */
    JsonElement addPoints(JsonObject u, String barcode) {
        JsonObject receipt = null;
        for (JsonObject x : objs(loyalty(), "receipts")) if (str(x, "barcode").equals(barcode)) receipt = x;
        if (receipt == null) throw new Fail("not_found", "Unknown receipt barcode");
        if (!usedReceipts.add(barcode)) throw new Fail("barcode_used", "This receipt was already used");
        JsonObject card = null;
        for (JsonObject c : cards) {
            if (str(u, "id").equals(str(c, "user_id")) && str(receipt, "business_id").equals(str(c, "business_id"))) card = c;
        }
        if (card == null) {
            card = new JsonObject();
            card.add("user_id", u.get("id"));
            card.add("business_id", receipt.get("business_id"));
            cards.add(card);
        }
        card.addProperty("points", num(card, "points") + num(receipt, "points"));
        JsonObject out = new JsonObject();
        out.add("points", receipt.get("points"));
        return out;
    }
}
