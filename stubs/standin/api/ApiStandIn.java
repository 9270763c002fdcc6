/*
 * Stands in for the app's own HTTP API (the api.*.example hosts), which can't be had: a small server
 * on 127.0.0.1 keeping in memory what the requests put there (accounts, sessions, photos, decisions,
 * friends, messages ...). Payments answer unpaid. Started by ApiStandIn.start() or main().
 */
package standin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class ApiStandIn {

    private static HttpServer server;
    private static String baseUrl;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson GSON_NULLS = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** An answer whose null values are sent as JSON nulls (a feature not chosen yet). */
    record WithNulls(Object value) {}

    // ---- state -------------------------------------------------------------------------------
    static final class Acc {
        int id; String login, password, email, gender = "m", birthday = "", first = "", last = "",
                desc = "", website = "", lang = "pl", token, pendingEmail;
        long created = now(), seen = now(); double lat, lng;
        int photoId; boolean suspended, verified, pro;   // pro: the star, which only a test's setPro gives
        String smsPhone, smsCode;   // the phone a verification code was sent to, and the code
        String integrity;   // the integrity type and token the account signed up with, if any
        final Map<String, Boolean> general = new LinkedHashMap<>(), mailings = new LinkedHashMap<>();
        String comments = "all";
        final Map<String, String> filter = new LinkedHashMap<>(), features = new LinkedHashMap<>();
        final Map<String, Object> search = new LinkedHashMap<>();   // the filter of the last search, given back as the filter's search
        final List<Map<String, Object>> locations = new ArrayList<>();
        final Set<Integer> schools = new LinkedHashSet<>(), black = new LinkedHashSet<>(), hidden = new HashSet<>();
        final Set<String> devices = new LinkedHashSet<>();
    }
    static final class Photo { int id, owner; long created = now(); byte[] data; boolean video;
        final List<Map<String, Object>> comments = new ArrayList<>(); final List<int[]> votes = new ArrayList<>(); }

    static final Map<Integer, Acc> accs = new LinkedHashMap<>();
    static final Map<String, Integer> sessions = new HashMap<>();
    static final Map<Integer, Photo> photos = new LinkedHashMap<>(), files = new HashMap<>();
    static final List<long[]> decisions = new ArrayList<>();     // from, to, decision(1 yes/0 no), subtype, time
    static final Map<Long, String> friends = new HashMap<>();    // key(a,b): "invited" by a / "friend"
    static final Set<Long> favourites = new HashSet<>();         // key(a,b): b is a's favourite
    static final List<long[]> views = new ArrayList<>();         // viewer, viewed, time
    static final List<Map<String, Object>> notes = new ArrayList<>();
    static final List<Map<String, Object>> messages = new ArrayList<>();
    static final List<Map<String, Object>> gifts = new ArrayList<>();
    /** The gift catalogue the gift dialogs offer: its categories, and each gift with the categories it is in. */
    static final List<Map<String, Object>> giftCategories = List.of(m("id", 1, "name", "Popularne"), m("id", 2, "name", "Miłość"), m("id", 3, "name", "Zabawa"));
    static final List<Map<String, Object>> giftCatalogue = new ArrayList<>();
    static {
        String[] names = {"Róża", "Serce", "Miś", "Kawa", "Tort", "Szampan", "Kwiaty", "Pierścionek", "Czekolada", "Balon", "Gwiazdka", "Prezent"};
        for (int id = 1; id <= names.length; id++)
            giftCatalogue.add(m("id", id, "name", names[id - 1], "isNew", id > 10 ? 1 : 0, "categories", id % 3 == 0 ? List.of(1, 3) : List.of(1, 2)));
    }
    static boolean inCatalogue(int giftId) { return giftCatalogue.stream().anyMatch(g -> g.get("id").equals(giftId)); }
    static final List<Map<String, Object>> reports = new ArrayList<>();
    /**
     * The reasons a report of a user may give (GET users/report); a report carries its reason's
     * id as its type.
     */
    static final List<Map<String, Object>> reportReasons = List.of(m("id", 1, "label", "Spam"), m("id", 2, "label", "Wulgaryzmy"),
            m("id", 3, "label", "Fałszywy profil"), m("id", 4, "label", "Nękanie"), m("id", 5, "label", "Inny powód"));
    static final List<Map<String, Object>> transactions = new ArrayList<>(); // purchases started: id, user, product, created, paid
    static final List<Map<String, Object>> cards = new ArrayList<>(); // cards saved by the card gateway: id, user, type, card_number, card_type, added_at
    static final Map<Integer, Map<String, Object>> subscriptions = new HashMap<>(); // user -> the subscription paid by card
    static final List<Map<String, Object>> giftedStars = new ArrayList<>(); // stars bought for another user: id, from, to, days, expires_at, decision
    static final Map<String, Map<String, Object>> chatTickets = new HashMap<>(); // chat/hash answers: hash -> user and room

    /** The user and room a chat/hash answer was given for (used once by the chat stand-in), or null. */
    public static synchronized Map<String, Object> takeChatTicket(String hash) { return hash == null ? null : chatTickets.remove(hash); }
    /** The user id a session id was handed out for, or null (used by the socket.io stand-in). */
    public static synchronized Integer sessionUser(String sid) { return sid == null ? null : sessions.get(sid); }
    /** An account's login, first name, gender, photo id and avatar URL, or null (used by the socket.io stand-in). */
    public static synchronized Map<String, Object> account(int id) {
        Acc a = accs.get(id);
        return a == null ? null : m("login", a.login, "first", a.first, "gender", a.gender, "photoId", a.photoId, "avatar", img(a.photoId));
    }
    /**
     * Stands for the card gateway paying a transaction, which nothing here does (a test's own call): it goes to its user's
     * payment history, and the card, its number masked, is saved for the user; a subscription's product ("sub" in its id)
     * starts the user's subscription on that card, renewed after the product's days.
     */
    public static synchronized void payByCard(int transactionId, String cardNumber) {
        Map<String, Object> t = transactions.stream().filter(x -> x.get("id").equals(transactionId)).findFirst().orElseThrow();
        t.putAll(m("paid", true, "paid_at", now(), "method", "card"));
        String masked = "**** " + cardNumber.substring(cardNumber.length() - 4);
        String product = Objects.toString(t.get("product"), "");
        if (product.contains("sub")) subscriptions.put((Integer) t.get("user"), m("id", t.get("id"), "type", "card", "card_number", masked,
                "added_at", now(), "next_payment_at", now() + 86400L * num(product.replaceAll("\\D", ""))));
        // a star bought for another user waits for them (users/waitingStars) for 30 days
        if (accs.containsKey((Integer) t.getOrDefault("for", 0)) && !t.get("for").equals(t.get("user"))) giftedStars.add(m("id", t.get("id"),
                "from", t.get("user"), "to", t.get("for"), "days", num(product.replaceAll("\\D", "")), "expires_at", now() + 30 * 86400L, "decision", null));
        if (cards.stream().noneMatch(c -> c.get("user").equals(t.get("user")) && c.get("card_number").equals(masked)))
            cards.add(m("id", seq++, "user", t.get("user"), "type", "card", "card_number", masked,
                    "card_type", cardNumber.startsWith("4") ? "Visa" : cardNumber.startsWith("5") ? "Mastercard" : "Karta", "added_at", now()));
    }
    /** The text of the last SMS sent to this phone number ("country number"), or null: what the user reads on the phone. */
    public static synchronized String sentSms(String phone) { return sms.get(phone); }
    /** Gives the account of this login the star (the session's pro flag) or takes it away: a test's own call, as nothing here is ever paid. */
    public static synchronized void setPro(String login, boolean pro) { byLogin(login).pro = pro; }
    /** Dates the account of this login as signed up at this time (epoch seconds): a test's own call for an account older than the run. */
    public static synchronized void setSignedUp(String login, long epochSeconds) { byLogin(login).created = epochSeconds; }
    /** The reports of users the server has received (tests read them). */
    public static synchronized List<Map<String, Object>> reports() { return new ArrayList<>(reports); }
    static final Map<String, String> sms = new HashMap<>();
    static final java.util.Random smsCodes = new java.util.Random();
    static final Map<String, Integer> verifiedDevices = new HashMap<>();   // "kind:id" of a device -> the account it verified
    static final Map<String, Integer> ssoAccounts = new HashMap<>();   // "type:id" of a sign-in service's account -> the account it signed up
    /** A login no account has yet, made from a first name or else an e-mail. */
    static String freeLogin(String first, String email) {
        String base = Objects.toString(first, Objects.toString(email, "user")).replaceAll("@.*|[^A-Za-z0-9_]", "");
        String login = base.isEmpty() ? "user" : base;
        for (int n = 1; byLogin(login) != null; n++) login = base + n;
        return login;
    }
    /** The claims of an ID token (a JWT: its middle part, base64url JSON), or null. */
    static JsonObject idTokenClaims(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        try { return parts.length < 2 ? null : JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject(); }
        catch (RuntimeException e) { return null; }
    }
    static String claim(JsonObject claims, String name) { return claims.has(name) ? claims.get(name).getAsString() : null; }
    /** A sign-in service's answer for the account its token's claims name: the account signed up with it, or the sign-up form's proposed data. */
    static Map<String, Object> ssoSignIn(JsonObject c, String type, String service) {
        if (c == null || !c.has("sub")) return err("sso", "Logowanie " + service + " niedostępne");
        Acc a = accs.get(ssoAccounts.get(type + ":" + c.get("sub").getAsString()));
        if (a != null) return ok(m("login", a.login, "hash", a.token, "sso_type", type));
        String first = claim(c, "given_name"), email = claim(c, "email"), gender = claim(c, "gender");
        return ok(m("password", UUID.randomUUID().toString().substring(24), "sso_id", c.get("sub").getAsString(), "sso_type", type,
                "proposed_login", freeLogin(first, email), "email", email, "first_name", first, "birthday", claim(c, "birthdate"),
                "gender", gender == null ? null : gender.startsWith("f") ? "f" : "m"));
    }
    /** Runs a change on the private messages store under its lock (used by the socket.io stand-in). */
    public static synchronized void withMessages(java.util.function.Consumer<List<Map<String, Object>>> change) { change.accept(messages); }
    /** A gift sent over the socket.io stand-in, kept as gifts/sendGift keeps it; false for an unknown sender, recipient or gift. */
    public static synchronized boolean sendGift(int from, int to, int giftId) {
        Acc me = accs.get(from), a = accs.get(to);
        if (me == null || a == null || from == to || !inCatalogue(giftId)) return false;
        gifts.add(m("id", seq++, "from", from, "to", to, "gift_id", giftId, "private", false, "wishes", null, "timestamp", now(), "login", me.login));
        note(to, me, "gift-give", "");
        return true;
    }
    static int seq = 1;
    /** The places the server knows (its city table): id, name, region and coordinates. */
    static final List<Map<String, Object>> places = new ArrayList<>(List.of(
            m("id", 1001, "name", "Warszawa", "region", "mazowieckie", "region_id", 7, "lat", 52.23, "lng", 21.01),
            m("id", 1002, "name", "Kraków", "region", "małopolskie", "region_id", 6, "lat", 50.06, "lng", 19.94),
            m("id", 1003, "name", "Łódź", "region", "łódzkie", "region_id", 5, "lat", 51.76, "lng", 19.46),
            m("id", 1004, "name", "Wrocław", "region", "dolnośląskie", "region_id", 1, "lat", 51.11, "lng", 17.03),
            m("id", 1005, "name", "Poznań", "region", "wielkopolskie", "region_id", 15, "lat", 52.41, "lng", 16.93),
            m("id", 1006, "name", "Gdańsk", "region", "pomorskie", "region_id", 11, "lat", 54.35, "lng", 18.65)));

    /** The place with this id, or the one nearest to these coordinates. */
    static Map<String, Object> place(Long id, double lat, double lng) {
        Map<String, Object> best = null; double bestDist = Double.MAX_VALUE;
        for (Map<String, Object> p : places) {
            if (id != null) { if (((Number) p.get("id")).longValue() == id) return p; continue; }
            double d = Math.pow(((Number) p.get("lat")).doubleValue() - lat, 2) + Math.pow(((Number) p.get("lng")).doubleValue() - lng, 2);
            if (d < bestDist) { bestDist = d; best = p; }
        }
        return best;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    // ---- start ---------------------------------------------------------------------------------
    /** Starts once on a free loopback port; returns the base URL and sets the api.host setting. */
    public static synchronized String start() { return start(0); }

    public static synchronized String start(int port) {
        if (server != null) return baseUrl;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) { throw new IllegalStateException(e); }
        server.createContext("/", ApiStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("api.host", baseUrl);
        return baseUrl;
    }

    public static String baseUrl() { return baseUrl; }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8088));
        Thread.currentThread().join();
    }

    // ---- requests ------------------------------------------------------------------------------
    static final class Req {
        String method, path, query; final Map<String, String> p = new LinkedHashMap<>(); final Map<String, String> v = new HashMap<>();
        final List<String> ids = new ArrayList<>();   // every value of an ids / ids[] / id parameter, comma lists split
        JsonObject json; byte[] file; Acc me; String sid; boolean legacy;
        String s(String k) { return p.getOrDefault(k, v.get(k)); }
        int i(String k, int d) { try { return Integer.parseInt(s(k)); } catch (Exception e) { return d; } }
        double d(String k) { try { return Double.parseDouble(s(k)); } catch (Exception e) { return 0; } }
    }

    interface H { Object on(Req r) throws Exception; }
    static final class Route { final String method; final String[] parts; final boolean auth; final H h;
        Route(String m, String p, boolean a, H h) { method = m; parts = p.split("/"); auth = a; this.h = h; } }
    static final List<Route> routes = new ArrayList<>();

    static void on(String method, String path, H h) { routes.add(new Route(method, path, true, h)); }
    static void open(String method, String path, H h) { routes.add(new Route(method, path, false, h)); }

    static void handle(HttpExchange ex) throws IOException {
        Object out; int code = 200;
        try {
            Req r = read(ex);
            if (r.path.startsWith("img/")) { sendImage(ex, r.path.substring(4)); return; }
            Route route = null;
            // a literal segment wins over a {variable} one: users/notifications before users/{userId}
            for (Route rt : routes) if (rt.method.equals(r.method) && match(rt.parts, r.path, new HashMap<>()) && (route == null || vars(rt) < vars(route))) route = rt;
            // payment calls on interfaces the tree lacks: whatever the path, unpaid
            if (route == null && r.path.matches("payments?/.*")) route = new Route(r.method, r.path, true, x -> unpaid());
            if (route != null) match(route.parts, r.path, r.v);
            synchronized (ApiStandIn.class) {
                if (route == null) { code = 404; out = err("route", "Nieznany adres"); }
                else if (route.auth && r.me == null) { code = r.legacy ? 200 : 401; out = notLogged(); }
                else {
                    if (r.me != null) r.me.seen = now();
                    out = route.h.on(r);
                    // the legacy API tells errors by the status field; the newer one by the HTTP code too
                    if (!r.legacy && out instanceof Map && "ERROR".equals(((Map<?, ?>) out).get("status"))) code = 400;
                }
            }
            if (r.sid != null) ex.getResponseHeaders().add("Set-Cookie", "sessid=" + r.sid + "; Path=/");
        } catch (NoSuchElementException e) { code = 404; out = err("id", "Nie znaleziono: " + e.getMessage());
        } catch (Exception e) { code = 500; out = err("server", String.valueOf(e)); }
        byte[] body = out == null ? new byte[0] : (out instanceof WithNulls ? GSON_NULLS.toJson(((WithNulls) out).value) : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        ex.close();
    }

    static long vars(Route r) { return Arrays.stream(r.parts).filter(x -> x.startsWith("{")).count(); }

    static boolean match(String[] parts, String path, Map<String, String> vars) {
        String[] got = path.split("/");
        if (got.length != parts.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int i = 0; i < got.length; i++) {
            if (parts[i].startsWith("{")) found.put(parts[i].substring(1, parts[i].length() - 1), got[i]);
            else if (!parts[i].equals(got[i])) return false;
        }
        vars.putAll(found);
        return true;
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        r.path = path.replaceFirst("^v\\d+/", "");
        r.legacy = path.startsWith("v2/");
        r.query = ex.getRequestURI().getRawQuery();
        parse(r.query, r.p, r.ids);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), r.p, r.ids);
        else if (type.startsWith("application/json") && body.length > 0) r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        else if (type.startsWith("multipart/")) r.file = multipartFile(body, type);
        // the session travels as a cookie, a header or a parameter: any known session token counts
        List<String> tokens = new ArrayList<>();
        ex.getRequestHeaders().values().forEach(vs -> vs.forEach(s -> tokens.addAll(Arrays.asList(s.split("[;=,\\s]+")))));
        tokens.add(r.p.get("sessid")); tokens.add(r.p.get("sid"));
        synchronized (ApiStandIn.class) {
            for (String t : tokens) if (t != null && sessions.containsKey(t)) { r.sid = t; r.me = accs.get(sessions.get(t)); break; }
        }
        return r;
    }

    static void parse(String q, Map<String, String> into, List<String> ids) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            String k = dec(e < 0 ? kv : kv.substring(0, e)), v = e < 0 ? "" : dec(kv.substring(e + 1));
            into.put(k, v);
            if (k.matches("ids?(\\[\\d*])?")) for (String id : v.split(",")) if (!id.isBlank()) ids.add(id.trim());
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(); in.transferTo(out); return out.toByteArray();
    }

    /** The bytes of the first part of a multipart body. */
    static byte[] multipartFile(byte[] body, String type) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        int start = s.indexOf("\r\n\r\n", s.indexOf(boundary));
        int end = s.indexOf("\r\n" + boundary, start + 4);
        return start < 0 || end < 0 ? new byte[0] : s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    static void sendImage(HttpExchange ex, String id) throws IOException {
        Photo p; int n = num(id);
        synchronized (ApiStandIn.class) { p = photos.getOrDefault(n, files.get(n)); }
        byte[] b = p == null || p.data == null ? new byte[0] : p.data;
        ex.getResponseHeaders().add("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(p == null ? 404 : 200, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        ex.close();
    }

    // ---- features: what can be chosen, per list ("features" about oneself, "partner_features" looked for) -------
    static final Map<String, String> FEATURES = new LinkedHashMap<>();
    static {
        FEATURES.put("features/children", "{\"type\":\"single_feature\",\"items\":[{\"id\":1,\"label\":\"Nie mam\"},{\"id\":2,\"label\":\"Mam\"},{\"id\":3,\"label\":\"Chcę mieć\"}]}");
        FEATURES.put("features/sport", "{\"type\":\"multi_feature\",\"items\":[{\"id\":1,\"label\":\"Bieganie\"},{\"id\":2,\"label\":\"Pływanie\"},{\"id\":3,\"label\":\"Rower\"}]}");
        FEATURES.put("features/height", "{\"type\":\"number_feature\",\"min\":140,\"max\":220}");
        FEATURES.put("features/schools", "{\"type\":\"single_feature\",\"items\":[]}");
        // Written in, no options to choose from: the profile shows it as {working, name}, as the profession editor reads it
        FEATURES.put("features/profession", "{\"type\":\"text_feature\"}");
        FEATURES.put("partner_features/age", "{\"type\":\"range_feature\",\"from\":{\"min\":18,\"max\":99},\"to\":{\"min\":18,\"max\":99}}");
    }

    /** The schools one can find and add, "name|city"; a school's id is its place here from 1. */
    static final List<String> SCHOOLS = List.of("I Liceum Ogólnokształcące|Kraków", "Politechnika Warszawska|Warszawa", "Uniwersytet Wrocławski|Wrocław");

    static Map<String, Object> school(int id) {
        if (id < 1 || id > SCHOOLS.size()) throw new NoSuchElementException("school " + id);
        String[] s = SCHOOLS.get(id - 1).split("\\|");
        return m("id", id, "name", s[0], "city", m("name", s[1]));
    }

    /** A feature's options with the account's choice as "selected", or null for an unknown feature. */
    static JsonObject featureOptions(Acc a, String type, String name) {
        String t = FEATURES.get(type + "/" + name);
        if (t == null) return null;
        JsonObject o = JsonParser.parseString(t).getAsJsonObject();
        String saved = a.features.get(type + "/" + name);
        if (saved == null) return o;
        com.google.gson.JsonElement d = JsonParser.parseString(saved);
        String kind = o.get("type").getAsString();
        if (kind.equals("single_feature") && d.isJsonObject() && d.getAsJsonObject().has("id")) {
            long id = d.getAsJsonObject().get("id").getAsLong();
            for (com.google.gson.JsonElement i : o.getAsJsonArray("items")) if (i.getAsJsonObject().get("id").getAsLong() == id) o.add("selected", i);
        } else if (kind.equals("multi_feature") && d.isJsonObject()) {
            JsonObject sel = new JsonObject(); com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            Set<Long> ids = new HashSet<>();
            if (d.getAsJsonObject().has("ids")) for (com.google.gson.JsonElement i : d.getAsJsonObject().getAsJsonArray("ids")) ids.add(i.getAsLong());
            for (com.google.gson.JsonElement i : o.getAsJsonArray("items")) if (ids.contains(i.getAsJsonObject().get("id").getAsLong())) items.add(i);
            sel.add("items", items); if (d.getAsJsonObject().has("other")) sel.add("other", d.getAsJsonObject().get("other")); o.add("selected", sel);
        } else if (kind.equals("range_feature") && d.isJsonObject()) {
            o.add("selected", d);
        } else if (kind.equals("number_feature") && d.isJsonObject() && d.getAsJsonObject().has("value") && !d.getAsJsonObject().get("value").isJsonNull()) {
            o.add("selected", d.getAsJsonObject().get("value"));
        }
        return o;
    }

    /** The account's features of one list as a profile shows them: each known name, null while not chosen. */
    static Map<String, Object> featureValues(Acc a, String type) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : FEATURES.keySet()) {
            if (!key.startsWith(type + "/")) continue;
            String name = key.substring(type.length() + 1);
            JsonObject o = featureOptions(a, type, name);
            com.google.gson.JsonElement sel = o.get("selected");
            String kind = o.get("type").getAsString();
            if (name.equals("schools")) out.put(name, a.schools.isEmpty() ? null : a.schools.stream().map(id -> m("id", id, "label", school(id).get("name"))).collect(Collectors.toList()));
            else if (kind.equals("text_feature")) { String saved = a.features.get(key); JsonObject d = saved == null ? null : JsonParser.parseString(saved).getAsJsonObject();
                boolean notWork = d != null && d.has("not_work") && d.get("not_work").getAsBoolean();
                out.put(name, d == null ? null : m("working", !notWork, "name", notWork || !d.has("profession") || d.get("profession").isJsonNull() ? null : d.get("profession").getAsString())); }
            else if (sel == null) out.put(name, null);
            else if (kind.equals("number_feature")) out.put(name, sel.getAsInt());
            else out.put(name, GSON.fromJson(sel, Object.class));
        }
        return out;
    }

    // ---- answers -------------------------------------------------------------------------------
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static Map<String, Object> ok(Object result) { return m("status", "OK", "result", result); }
    static Map<String, Object> ok() { return m("status", "OK"); }
    static Map<String, Object> legacy(Object... kv) { Map<String, Object> r = m(kv); r.put("status", "OK"); return r; }
    static Map<String, Object> err(String field, String msg) {
        return m("status", "ERROR", "errors", m(field, m(field, msg)), "errorCode", 1, "errorMessage", msg, "info", msg,
                "code", 1, "message", msg);
    }
    static Map<String, Object> notLogged() { Map<String, Object> e = err("session", "Brak sesji"); e.put("notLogged", true); return e; }
    static Map<String, Object> unpaid() { return err("payment", "Płatność nie została zrealizowana"); }
    /** A tip, as the tip calls read a refused one: an answer whose result says payment_status false, with the reason (kept as an unpaid transaction). */
    static Map<String, Object> unpaidTip(Req r) {
        int id = seq++;
        transactions.add(m("id", id, "user", r.me.id, "product", "tip", "created", now(), "paid", false));
        return ok(m("payment_id", id, "payment_status", false, "error_message", "Płatność nie została zrealizowana"));
    }
    static Map<String, Object> page(List<?> items, String key, Req r) {
        int off = Math.max(0, r.i("offset", 0)), lim = r.i("limit", 50);
        List<?> sub = items.subList(Math.min(off, items.size()), Math.min(items.size(), off + Math.max(0, lim)));
        String rest = Objects.toString(r.query, "").replaceAll("(^|&)(offset|limit)=[^&]*", "");
        String url = baseUrl + "/v3/" + r.path + "?" + (rest.isEmpty() ? "" : rest.replaceFirst("^&", "") + "&") + "limit=" + lim + "&offset=";
        Map<String, Object> links = m("self", m("href", url + off), "first", m("href", url + 0));
        if (off + lim < items.size()) links.put("next", m("href", url + (off + lim)));
        if (off > 0) links.put("prev", m("href", url + Math.max(0, off - lim)));
        return m(key, sub, "_links", links);
    }

    static String img(int photoId) { return photoId == 0 ? "" : baseUrl + "/img/" + photoId; }
    static int age(Acc a) {
        try { return java.time.Period.between(java.time.LocalDate.parse(a.birthday.substring(0, 10)), java.time.LocalDate.now()).getYears(); }
        catch (Exception e) { return 0; }
    }
    static boolean online(Acc a) { return now() - a.seen < 600; }
    static String city(Acc a) { return a.locations.isEmpty() ? "" : String.valueOf(a.locations.get(0).get("name")); }

    /** An account's gender in the legacy "sex" code the profile models and the session's User read (k or m); "gender" keeps the f or m of the sign-up. */
    static String sex(Acc a) { return "f".equals(a.gender) ? "k" : a.gender; }

    /** One user as the lists read it: every list's own key names side by side. */
    static Map<String, Object> card(Acc a) {
        String av = img(a.photoId);
        return m("id", a.id, "user_id", a.id, "login", a.login, "first_name", a.first, "name", a.first, "age", age(a), "wiek", age(a),
                "gender", a.gender, "sex", sex(a), "avatar", av, "av_96", av, "av_64", av, "av_url", av, "av_url_64", av,
                "star", 0, "gwiazda", 0, "foto_id", a.photoId, "photo_id", a.photoId, "city", city(a), "miejscowosc", city(a),
                "color", "", "is_online", online(a), "exist", true, "user_exist", true, "role", "", "datetime_last", a.seen,
                "thumbnail", m("url", av, "value", av, "width", 800, "height", 800), "description", a.desc);   // the stand-in's photos are 800 x 800
    }

    static Map<String, Object> photo(Photo p) {
        Acc a = accs.get(p.owner);
        Map<String, Object> c = card(a);
        c.putAll(m("id", p.id, "foto_id", p.id, "photo_id", p.id, "video", p.video ? 1 : 0, "region", 0, "w", 800, "h", 800,
                "width", 800, "height", 800, "datetime_created", p.created, "votes", p.votes.size(),
                "urls", m("s800", img(p.id), "s300", img(p.id), "video", p.video ? img(p.id) : "")));
        return c;
    }

    static Map<String, Object> counters(Acc a) {
        return m("decisions", count(decisions, x -> x[1] == a.id), "friends", friendsOf(a.id, "friend").size(),
                "messages", messages.stream().filter(x -> x.get("to").equals(a.id) && !(Boolean) x.get("read")).count(),
                "notifications", notes.stream().filter(x -> x.get("to").equals(a.id) && (Boolean) x.get("is_new")).count(),
                "views", count(views, x -> x[1] == a.id), "votes", photosOf(a.id).stream().mapToInt(p -> p.votes.size()).sum(),
                "waitingInvitations", friendsOf(a.id, "waiting").size(), "bans", 0, "firstStar", 0, "promoStar", 0,
                "timestampEndStar", 0, "photosTotal", photosOf(a.id).size(), "albumsTotal", 0,
                "ratingAvg", avg(a.id), "ratingTotal", count(decisions, x -> x[1] == a.id), "version_code", 0);
    }

    /** One row of the contacts list: the other user and the last message between the two. */
    static Map<String, Object> contact(Acc me, Acc a) {
        List<Map<String, Object>> talk = messages.stream().filter(x -> x.get("from").equals(me.id) && x.get("to").equals(a.id)
                || x.get("from").equals(a.id) && x.get("to").equals(me.id)).collect(Collectors.toList());
        Map<String, Object> last = talk.isEmpty() ? null : talk.get(talk.size() - 1);
        Map<String, Object> user = card(a); user.put("in_relationship", false);
        return m("messages", talk.stream().filter(x -> x.get("to").equals(me.id) && !(Boolean) x.get("read")).count(), "messages_all", talk.size(),
                "datetime_stamp", last == null ? 0 : last.get("timestamp"), "user", user, "last_message", last == null ? null
                        : m("message", last.get("message"), "sent_at", last.get("timestamp"), "label", "", "type", last.get("type")));
    }

    static Map<String, Object> filter(Acc a) {
        return m("ageStart", a.filter.getOrDefault("ageStart", "18"), "ageEnd", a.filter.getOrDefault("ageEnd", "99"),
                "gender", a.filter.getOrDefault("gender", "all"), "regions", Arrays.stream(a.filter.getOrDefault("regions", "").split(",")).filter(x -> !x.isEmpty()).toArray(),
                "subtype", a.filter.getOrDefault("subtype", "0"), "search", a.search);
    }

    static String nodeUrl() { return System.getProperty("socket.host", baseUrl); }

    /** The legacy login / session answer. */
    static Map<String, Object> session(Acc a, String sid) {
        String av = img(a.photoId);
        return legacy("sessid", sid, "sid", sid, "id", a.id, "login", a.login, "sex", sex(a), "foto_id", a.photoId,
                "photoId", a.photoId, "userStatus", a.verified ? 0x100 : 0, "setup", 1, "bans", 0, "datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(a.created * 1000)), "city", city(a),
                "gwiazda", 0, "color", "", "pro", a.pro ? 1 : 0, "fp", false, "ft", false, "birthDate", a.birthday, "nodeURL", nodeUrl(),
                "cords", a.lat == 0 && a.lng == 0 ? List.of() : List.of(m("name", city(a), "x", a.lat, "y", a.lng)),
                "av_64", av, "av_96", av, "autoToken", a.token, "lang", a.lang, "filter", filter(a), "counters", counters(a));
    }

    static <T> long count(List<T> l, java.util.function.Predicate<T> f) { return l.stream().filter(f).count(); }
    static float avg(int id) {
        return (float) decisions.stream().filter(x -> x[1] == id).mapToLong(x -> x[2]).average().orElse(0);
    }
    static List<Photo> photosOf(int id) { return photos.values().stream().filter(p -> p.owner == id).collect(Collectors.toList()); }
    static long key(int a, int b) { return ((long) a << 32) | b; }
    /** "friend": accepted both ways; "sent": a invited b; "waiting": b invited a. */
    static List<Integer> friendsOf(int id, String kind) {
        List<Integer> out = new ArrayList<>();
        for (Acc o : accs.values()) {
            String ab = friends.get(key(id, o.id)), ba = friends.get(key(o.id, id));
            if (kind.equals("friend") && "friend".equals(ab) || kind.equals("sent") && "invited".equals(ab)
                    || kind.equals("waiting") && "invited".equals(ba)) out.add(o.id);
        }
        return out;
    }
    static long[] decision(int from, int to) {
        for (long[] d : decisions) if (d[0] == from && d[1] == to) return d;
        return null;
    }
    static void note(int to, Acc from, String type, String body) {
        notes.add(0, m("id", seq++, "to", to, "timestamp", now(), "type", type, "body", body, "is_new", true,
                "user", card(from), "actions", List.of(), "values", List.of()));
    }
    static Acc byLogin(String login) {
        for (Acc a : accs.values()) if (a.login.equalsIgnoreCase(String.valueOf(login)) || login != null && login.equalsIgnoreCase(a.email)) return a;
        return null;
    }
    static Acc user(Req r, String k) { Acc a = accs.get(r.i(k, -1)); if (a == null) throw new NoSuchElementException("user " + r.s(k)); return a; }
    static Photo ownPhoto(Req r) { Photo p = photos.get(r.i("photo_id", -1)); if (p == null) throw new NoSuchElementException("photo"); return p; }
    static String newSession(Acc a) { String sid = UUID.randomUUID().toString().replace("-", ""); sessions.put(sid, a.id); return sid; }
    static List<Acc> others(Req r) {
        int from = r.i("ageStart", r.i("wiek_od", 0)), to = r.i("ageEnd", r.i("wiek_do", 200));   // the search sends wiek_od / wiek_do
        String g = r.s("gender") == null ? r.s("plec") : r.s("gender");
        return accs.values().stream().filter(a -> a != r.me && !a.suspended && !r.me.black.contains(a.id) && !a.black.contains(r.me.id))
                .filter(a -> g == null || g.isEmpty() || g.equals("all") || g.equals("null") || g.equals("0") || g.startsWith(a.gender))
                .filter(a -> age(a) == 0 || age(a) >= from && age(a) <= to).collect(Collectors.toList());
    }
    static Map<String, Object> uploaded(Req r, boolean avatar, boolean video) {
        Photo p = new Photo(); p.id = seq++; p.owner = r.me.id; p.data = r.file; p.video = video; photos.put(p.id, p);
        if (avatar || r.me.photoId == 0) r.me.photoId = p.id;
        return legacy("id", p.id, "foto_id", p.id, "url", img(p.id), "av_96", img(p.id), "av_64", img(p.id));
    }
    static Map<String, Object> message(Req r, String type) {
        Map<String, Object> msg = m("id", (long) seq++, "from", r.me.id, "to", r.i("user_id", 0), "timestamp", now(), "type", type,
                "message", img(0), "read", false, "temp_id", r.s("temp_id"));
        Photo p = new Photo(); p.id = seq++; p.owner = r.me.id; p.data = r.file; files.put(p.id, p);   // an attachment, not a profile photo
        msg.put("message", img(p.id));
        r.me.hidden.remove(r.i("user_id", 0)); if (accs.containsKey(r.i("user_id", 0))) accs.get(r.i("user_id", 0)).hidden.remove(r.me.id);
        messages.add(msg);
        return ok(msgOut(msg, r.me.id));
    }
    static Map<String, Object> msgOut(Map<String, Object> x, int me) {
        return m("id", x.get("id"), "userId", x.get("from"), "direction", x.get("from").equals(me) ? "OUT" : "IN", "timestamp", x.get("timestamp"),
                "message", x.get("message"), "type", x.get("type"), "status", Boolean.TRUE.equals(x.get("read")) ? 1 : 0, "content", 0,
                "first", false, "temp_id", x.get("temp_id"));
    }
    static Map<String, Object> register(Req r) {
        String login = r.s("login");
        if (login == null || login.isBlank()) return err("login", "Podaj login");
        if (byLogin(login) != null) return err("login", "Login jest zajęty");
        if (r.s("email") != null && !r.s("email").isBlank() && byLogin(r.s("email")) != null) return err("email", "E-mail jest zajęty");
        Acc a = new Acc(); a.id = seq++; a.login = login; a.password = r.s("password"); a.email = r.s("email");
        a.birthday = Objects.toString(r.s("birthday"), ""); a.gender = Objects.toString(r.s("gender"), "m");
        a.first = Objects.toString(r.s("first_name"), ""); a.token = UUID.randomUUID().toString();
        a.general.put("marketing_agreement", "true".equals(r.s("marketing_agreement")) || "1".equals(r.s("marketing_agreement")));
        if (r.s("token") != null && !r.s("token").isBlank()) a.integrity = r.s("type_integrity") + ":" + r.s("token");
        accs.put(a.id, a);
        String sid = newSession(a); r.sid = sid;
        return ok(m("sessionId", sid, "session_id", sid, "sessid", sid, "id", a.id));
    }
    static Map<String, Object> settings(Map<String, Boolean> map, Acc a, boolean withComments) {
        Map<String, Object> prefs = new LinkedHashMap<>();
        map.forEach((k, v) -> prefs.put(k, m("label", k, "enabled", v, "requires_a_star", false)));
        if (withComments) prefs.put("comments", m("label", "comments", "items", List.of(m("label", a.comments, "value", a.comments, "selected", true))));
        return ok(prefs);
    }
    static Object unit() { return null; }

    // ---- routes --------------------------------------------------------------------------------
    static {
        // registration and login
        open("POST", "registration", ApiStandIn::register);
        open("POST", "registration/login", r -> byLogin(r.s("login")) == null ? ok() : err("login", "Login jest zajęty"));
        open("POST", "registration/email", r -> byLogin(r.s("email")) == null ? ok() : err("email", "E-mail jest zajęty"));
        open("GET", "registration/login", r -> ok(m("login", freeLogin(r.s("first_name"), r.s("email")))));
        // device verification after sign-up: a device id of a kind (type_verify) with an integrity token verifies the
        // account of login (one signed up with an integrity type and token only with those); a device verifies one
        // account only
        open("POST", "registration/verify", r -> {
            Acc a = byLogin(r.s("login"));
            String id = r.s("id"), token = r.s("token");
            if (a == null) return err("login", "Nie ma takiego konta");
            if (id == null || id.isBlank() || token == null || token.isBlank()
                    || a.integrity != null && !a.integrity.equals(r.s("type_integrity") + ":" + token)) return err("verify", "Nie moglismy zweryfikować twojego konta");
            Integer owner = verifiedDevices.putIfAbsent(r.s("type_verify") + ":" + id, a.id);
            if (owner != null && owner != a.id) return err("verify", "To urządzenie zweryfikowało już inne konto");
            a.verified = true;
            return ok(m("verified", true));
        });
        // Google sign-in: the ID token's claims (a JWT's middle part; its signature is not checked here) name the Google
        // account. An account signed up with it logs in (login and hash), another Google account gets a sign-up form;
        // registration/sso ties the new account to it. Facebook's access token names its user the same way.
        open("POST", "registration/google", r -> ssoSignIn(idTokenClaims(r.s("id_token")), "google", "Google"));
        open("POST", "registration/sso", r -> {
            Map<String, Object> out = register(r);
            if ("OK".equals(out.get("status"))) ssoAccounts.put(r.s("sso_type") + ":" + r.s("sso_id"), byLogin(r.s("login")).id);
            return out;
        });
        open("POST", "registration/facebook", r -> ssoSignIn(idTokenClaims(r.s("access_token")), "facebook", "Facebook"));
        open("POST", "user/login", r -> {
            Acc a = byLogin(r.s("login"));
            boolean good = a != null && (r.s("old_pass") != null ? r.s("old_pass").equals(a.token) : Objects.equals(r.s("password"), a.password));
            if (!good) { Map<String, Object> e = err("login", "Błędny login lub hasło"); e.put("reason", 1); return e; }
            a.suspended = false;   // logging in again lifts a suspension (the app's log-in has no code for a suspended account)
            String sid = newSession(a); r.sid = sid; a.seen = now();
            return session(a, sid);
        });
        on("POST", "user/sessionGet", r -> session(r.me, r.sid));
        on("POST", "user/keepalive", r -> {
            if (r.s("lat") != null) { r.me.lat = r.d("lat"); r.me.lng = r.d("long"); }
            Map<String, Object> s = session(r.me, r.sid); s.putAll(counters(r.me));
            s.put("coordinates", s.get("cords")); s.put("locationChanged", false); s.put("datetimeEndStar", 0);
            return s;
        });
        on("POST", "users/keepAlive", r -> { if (r.s("lat") != null) { r.me.lat = r.d("lat"); r.me.lng = r.d("lng"); }
            return ok(m("stop", r.me.suspended, "timestamp_resumption", 0)); });
        on("POST", "user/filterSet", r -> { for (String k : List.of("ageStart", "ageEnd", "gender", "regions", "subtype"))
            if (r.s(k) != null) r.me.filter.put(k, r.s(k)); return legacy("filter", filter(r.me)); });

        // profiles
        on("GET", "user/dataStatic", r -> {
            Acc a = byLogin(r.s("login")); if (a == null) return err("login", "Brak użytkownika");
            List<Object> ps = new ArrayList<>(); for (Photo p : photosOf(a.id)) ps.add(photo(p));
            // setup's flag 32: anyone may comment the profile's photos, as the account's comments setting "all" says
            Map<String, Object> prof = card(a); prof.putAll(m("name", a.first, "surname", a.last, "photoId", a.photoId, "setup", "all".equals(a.comments) ? 33 : 1,
                    "photos", ps, "cityDistance", 0, "timestamp", now()));
            return legacy("profil", prof);
        });
        on("POST", "user/dataDynamic", r -> {
            Acc a = byLogin(r.s("login")); if (a == null) return m("status", "ERROR", "isExists", false);
            if (a != r.me) views.add(new long[]{r.me.id, a.id, now()});
            long[] my = decision(r.me.id, a.id), their = decision(a.id, r.me.id);
            return legacy("login", a.login, "id", a.id, "sex", sex(a), "online", online(a), "isFriend", friendsOf(r.me.id, "friend").contains(a.id), "isFavourite", favourites.contains(key(r.me.id, a.id)),
                    "isOnBlacklist", r.me.black.contains(a.id), "isBlacklistedMe", a.black.contains(r.me.id),
                    "isInvitationSent", friendsOf(r.me.id, "sent").contains(a.id), "isInvitationWaiting", friendsOf(r.me.id, "waiting").contains(a.id),
                    "decisionMy", my == null ? null : my[2] == 1 ? "yes" : "no", "decisionTheir", their == null ? null : their[2] == 1 ? "yes" : "no",
                    "decisionTheirExist", their != null, "timestamp", now(), "pro", a.pro ? 1 : 0, "cords", List.of(), "session_gifts_available", 0,
                    "isExists", true, "inRelationship", false,
                    // the relation as the app reads it: mine to them, and theirs to me
                    "relation", r.me.black.contains(a.id) ? "black" : friendsOf(r.me.id, "friend").contains(a.id) ? "friend"
                            : favourites.contains(key(r.me.id, a.id)) ? "favourite" : friendsOf(r.me.id, "waiting").contains(a.id) ? "czeka" : "",
                    "relationReverseType", a.black.contains(r.me.id) ? "black" : friendsOf(r.me.id, "sent").contains(a.id) ? "czeka" : "",
                    "favourite", favourites.contains(key(r.me.id, a.id)));
        });
        on("GET", "users/{user_id}/profile", r -> {
            Acc a = user(r, "user_id");
            if (a != r.me) views.add(new long[]{r.me.id, a.id, now()});
            long[] my = decision(r.me.id, a.id), their = decision(a.id, r.me.id);
            Map<String, Object> p = card(a);
            List<Object> fr = new ArrayList<>(); for (int f : friendsOf(a.id, "friend")) fr.add(card(accs.get(f)));
            List<Object> gs = gifts.stream().filter(g -> g.get("to").equals(a.id)).collect(Collectors.toList());
            String[] bd = (a.birthday + "--").split("-");
            p.putAll(m("last_name", a.last, "verified", a.verified, "created_at", a.created, "online_at", a.seen,
                    "day_birth", bd.length > 2 ? num(bd[2]) : 0, "month_birth", num(bd[1]), "age_is_hidden", false,
                    "decisions_avg", avg(a.id), "decision_count", count(decisions, x -> x[1] == a.id),
                    "friends", m("count", fr.size(), "items", fr), "gifts", m("count", gs.size(), "items", gs),
                    "website", a.website.isEmpty() ? null : m("url", a.website, "safe_url", a.website), "locations", a.locations.isEmpty() ? null : a.locations,
                    "closest_location", a.locations.isEmpty() ? null : m("location", city(a), "distance", 0),
                    "decisions", m("my", my == null ? null : m("decision", my[2] == 1 ? "yes" : "no", "subtype", my[3], "timestamp", my[4]),
                            "on_me", their == null ? null : m("decision", their[2] == 1 ? "yes" : "no", "subtype", their[3], "timestamp", their[4]))));
            // The profile carries both feature lists as the features route gives them (a feature not chosen yet as null)
            p.putAll(m("features", featureValues(a, "features"), "partner_features", featureValues(a, "partner_features")));
            // the stream the user runs now on the socket.io stand-in, as the profile's first page shows it (none when not live)
            for (Map<String, Object> room : standin.socket.SocketStandIn.liveRooms()) if (a.id == (Integer) room.get("owner"))
                p.put("stream_data", m("title", room.get("title"), "thumbnail_url", img(a.photoId), "tipsEnabled", room.get("tips")));
            return new WithNulls(ok(p));
        });
        on("GET", "users/{userId}", r -> ok(card(user(r, "userId"))));
        on("PUT", "users/birthday", r -> { r.me.birthday = r.s("date"); return unit(); });
        on("PUT", "users/names", r -> { r.me.first = r.s("first_name"); r.me.last = r.s("last_name"); return unit(); });
        on("PUT", "users/description", r -> { r.me.desc = r.s("description"); return unit(); });
        on("PUT", "users/website", r -> { r.me.website = r.s("website"); return unit(); });
        on("POST", "users/language", r -> { r.me.lang = r.s("lang"); return unit(); });
        on("GET", "users/{user_id}/features", r -> { Acc a = user(r, "user_id");
            return new WithNulls(ok(m("features", featureValues(a, "features"), "partner_features", featureValues(a, "partner_features")))); });
        on("GET", "users/feature", r -> { JsonObject o = featureOptions(r.me, r.s("feature_type"), r.s("feature_name"));
            return o == null ? err("feature_name", "Nieznana cecha") : ok(o); });
        on("PUT", "users/feature", r -> { JsonObject j = r.json == null ? new JsonObject() : r.json;
            String type = j.has("feature_type") ? j.get("feature_type").getAsString() : "", name = j.has("feature_name") ? j.get("feature_name").getAsString() : "";
            if (!FEATURES.containsKey(type + "/" + name)) return err("feature_name", "Nieznana cecha");
            r.me.features.put(type + "/" + name, j.has("feature_data") ? j.get("feature_data").toString() : "null"); return unit(); });

        // photos
        on("POST", "photos/upload", r -> uploaded(r, false, false));
        on("POST", "user/changeAvatar", r -> uploaded(r, true, false));
        on("POST", "video/upload", r -> uploaded(r, false, true));
        on("POST", "user/getAvatar", r -> legacy("photo_id", r.me.photoId, "av_96", img(r.me.photoId), "av_64", img(r.me.photoId)));
        on("POST", "photos/check", r -> legacy("done", photos.containsKey(r.i("id", -1))));
        on("POST", "photos/delete", r -> { Photo p = photos.get(r.i("id", -1));
            if (p == null || p.owner != r.me.id) return err("id", "Brak zdjęcia");
            photos.remove(p.id); if (r.me.photoId == p.id) r.me.photoId = photosOf(r.me.id).stream().mapToInt(x -> x.id).findFirst().orElse(0);
            return legacy(); });
        on("PUT", "users/photos/{photo_id}/first", r -> { Photo p = ownPhoto(r); if (p.owner == r.me.id) r.me.photoId = p.id; return unit(); });
        on("POST", "photos/last", r -> { List<Object> l = new ArrayList<>();
            List<Photo> ps = new ArrayList<>(photos.values()); Collections.reverse(ps);
            Set<Integer> ok = others(r).stream().map(a -> a.id).collect(Collectors.toSet()); ok.add(r.me.id);
            for (Photo p : ps) if (ok.contains(p.owner)) l.add(photo(p));
            int lim = r.i("limit", 50), from = (Math.max(1, r.i("page", 1)) - 1) * lim;
            return legacy("photos", l.subList(Math.min(from, l.size()), Math.min(l.size(), from + lim))); });
        on("POST", "site/rankingGet", r -> { List<Photo> ps = new ArrayList<>(photos.values());
            ps.sort((a, b) -> b.votes.size() - a.votes.size()); List<Object> l = new ArrayList<>();
            for (Photo p : ps) { Map<String, Object> x = photo(p); x.put("user", card(accs.get(p.owner))); x.put("rank", l.size() + 1); l.add(x); }
            return legacy("photos", l, "count", l.size(), "total_count", l.size()); });
        on("POST", "photos/usersPhotoWithFace", r -> { List<Object> l = new ArrayList<>();
            for (String id : Objects.toString(r.s("users"), "").split(",")) for (Photo p : photos.values()) if (String.valueOf(p.owner).equals(id.trim())) l.add(photo(p));
            return legacy("photos", l); });
        on("POST", "users/{user_id}/photos/{photo_id}/votes", r -> { Photo p = ownPhoto(r);
            p.votes.removeIf(v -> v[0] == r.me.id); p.votes.add(new int[]{r.me.id, (int) now()});
            if (p.owner != r.me.id) note(p.owner, r.me, "photo-vote", r.me.login);
            return ok(m("votes_count", p.votes.size())); });
        on("GET", "users/{user_id}/photos/{photo_id}/votes", r -> { List<Object> l = new ArrayList<>();
            for (int[] v : ownPhoto(r).votes) { Map<String, Object> c = card(accs.get(v[0])); c.put("timestamp", v[1]); l.add(c); }
            return ok(page(l, "votes", r)); });
        on("POST", "users/{user_id}/photos/{photo_id}/comments", r -> { Photo p = ownPhoto(r);
            Map<String, Object> c = card(r.me); int n = p.comments.size() + 1;
            c.putAll(m("comment", r.s("comment"), "parsed_comment", r.s("comment"), "timestamp", now(), "number", n));
            p.comments.add(c); if (p.owner != r.me.id) note(p.owner, r.me, "photo-comment", r.s("comment"));
            return ok(m("number", n, "comment", r.s("comment"), "parsed_comment", r.s("comment"))); });
        on("GET", "users/{user_id}/photos/{photo_id}/comments", r -> ok(page(ownPhoto(r).comments, "comments", r)));
        on("DELETE", "users/{user_id}/photos/{photo_id}/comments/{number}", r -> { Photo p = ownPhoto(r);
            if (p.owner == r.me.id || p.comments.stream().anyMatch(c -> c.get("number").toString().equals(r.s("number")) && c.get("id").equals(r.me.id)))
                p.comments.removeIf(c -> c.get("number").toString().equals(r.s("number")));
            return unit(); });
        on("DELETE", "users/photos/comments", r -> { photosOf(r.me.id).forEach(p -> p.comments.clear()); return ok(null); });

        // lists
        on("POST", "site/online", r -> { Map<String, Object> us = new LinkedHashMap<>();
            // the most recently active first, as an "online now" list
            List<Acc> l = others(r).stream().filter(ApiStandIn::online).sorted(Comparator.comparingLong((Acc a) -> a.seen).reversed()).collect(Collectors.toList());
            int lim = r.i("limit", 250), from = (Math.max(1, r.i("page", 1)) - 1) * lim;
            for (Acc a : l.subList(Math.min(from, l.size()), Math.min(l.size(), from + lim))) us.put(String.valueOf(a.id), card(a));
            return legacy("online", m("users", us, "count", l.size())); });
        on("POST", "user/search", r -> { String q = Objects.toString(r.s("login"), "").toLowerCase();
            // the search's filter is kept as the user's; the country comes with the +100 the app adds to tell countries from regions
            r.me.search.putAll(m("gender", r.s("plec"), "ageStart", r.s("wiek_od"), "ageEnd", r.s("wiek_do"), "miejscowoscId", r.s("miejscowoscId"),
                    "wojewodztwoId", r.s("wojewodztwoId"), "krajId", r.i("krajId", 101) - 100, "locationName", r.s("nazwa")));
            List<Object> l = new ArrayList<>();
            for (Acc a : others(r)) if (q.isEmpty() || q.equals("null") || a.login.toLowerCase().contains(q)) l.add(card(a));
            return legacy("users", l, "coordinate", m("lat", String.valueOf(r.me.lat), "long", String.valueOf(r.me.lng))); });
        on("POST", "user/checkOnline", r -> { Map<String, Object> o = new LinkedHashMap<>();
            for (String id : Objects.toString(r.s("ids"), "").split(",")) { Acc a = accs.get(num(id.trim())); if (a != null) o.put(id.trim(), online(a)); }
            return legacy("online", o); });
        on("GET", "users/suggestions", r -> { List<Object> l = new ArrayList<>();
            for (Acc a : others(r)) if (l.size() < r.i("limit", 20) && decision(r.me.id, a.id) == null) l.add(card(a));
            return ok(m("users", l)); });

        // proposals and decisions
        on("POST", "magnes/proposal", r -> { List<Object> l = new ArrayList<>();
            for (Acc a : others(r)) if (decision(r.me.id, a.id) == null && l.size() < r.i("limit", 20)) {
                Map<String, Object> c = card(a); c.put("proposalId", a.id); c.put("distance", 0);
                c.put("photos", photosOf(a.id).stream().map(ApiStandIn::photo).collect(Collectors.toList())); l.add(c); }
            return legacy("users", l); });
        on("POST", "magnes/decision", r -> { Acc a = user(r, "user_id");
            if (decision(r.me.id, a.id) != null) return m("status", "ERROR", "details", m("errorNo", 1), "login", a.login);
            long yes = List.of("1", "yes", "tak", "heart", "hello", "cool").contains(r.s("decision")) ? 1 : 0;
            decisions.add(new long[]{r.me.id, a.id, yes, r.i("subtype", 0), now()});
            long[] their = decision(a.id, r.me.id); boolean pair = yes == 1 && their != null && their[2] == 1;
            if (yes == 1) note(a.id, r.me, "proposal", r.me.login);
            // a pair: the other side's app hears of it at once on its socket, as an in-app notice of the match
            if (pair) standin.socket.SocketStandIn.sendNotify(a.id, GSON.toJson(m("decision_" + r.me.id, m("count", 1, "data", m("id", r.me.id,
                    "login", r.me.login, "imie", r.me.first, "sex", sex(r.me), "type", "decision", "subtype", r.i("subtype", 0),
                    "my_subtype", their[3], "body", "Polubiliście się nawzajem z " + r.me.login)))));
            return legacy("mutually", pair, "login", a.login, "avatar_url_64", img(a.photoId), "subtype", r.i("subtype", 0)); });
        on("POST", "magnes/withdraw", r -> { decisions.removeIf(d -> d[0] == r.me.id && d[1] == r.i("user_id", -1)); return legacy(); });
        on("GET", "decisions", r -> ok(decisionResult(r, "all")));
        on("GET", "decisions/list", r -> ok(page(decisionList(r.me, r.s("decisions_type")), "decisions", r)));
        on("DELETE", "decisions/avg", r -> { decisions.removeIf(d -> d[1] == r.me.id); return unit(); });

        // friends and blacklist
        on("POST", "friends/add", r -> { Acc a = user(r, "user_id");
            if ("favourite".equals(r.s("relation"))) { favourites.add(key(r.me.id, a.id)); return legacy(); }
            if (friendsOf(r.me.id, "waiting").contains(a.id)) { friends.put(key(r.me.id, a.id), "friend"); friends.put(key(a.id, r.me.id), "friend"); note(a.id, r.me, "friends-accept", r.me.login); }
            else { friends.put(key(r.me.id, a.id), "invited"); note(a.id, r.me, "friend-invite", r.me.login); }
            return legacy(); });
        on("POST", "friends/accept", r -> { Acc a = user(r, "user_id");
            if (!friendsOf(r.me.id, "waiting").contains(a.id)) return err("user_id", "Brak zaproszenia");
            friends.put(key(r.me.id, a.id), "friend"); friends.put(key(a.id, r.me.id), "friend"); note(a.id, r.me, "friends-accept", r.me.login);
            return legacy(); });
        H unfriend = r -> { int o = r.i("user_id", -1); friends.remove(key(r.me.id, o)); friends.remove(key(o, r.me.id)); favourites.remove(key(r.me.id, o)); return legacy(); };
        on("POST", "friends/del", unfriend);
        on("POST", "friends/reject", unfriend);
        on("POST", "friends/coupleDecision", r -> { Acc a = user(r, "user_id"); note(a.id, r.me, "couple-invite", Objects.toString(r.s("decision"), ""));
            return legacy("message", ""); });
        on("POST", "users/blackList/{id}", r -> { r.me.black.add(user(r, "id").id); return unit(); });
        on("DELETE", "users/blackList/{id}", r -> { r.me.black.remove(r.i("id", -1)); return unit(); });
        on("POST", "users/report", r -> { reports.add(m("from", r.me.id, "user_id", r.s("user_id"), "message", r.s("message"), "type", r.s("type"))); return unit(); });
        on("GET", "users/report", r -> ok(reportReasons));
        H report = r -> { Map<String, Object> x = new LinkedHashMap<>(r.p); x.putAll(r.v); x.put("path", r.path); x.put("from", r.me.id); reports.add(x); return null; };
        on("POST", "chat/report", report);
        on("POST", "cams/{user_id}/report", report);
        on("POST", "pw/reportSpamLink", r -> { report.on(r); return legacy(); });
        on("POST", "privateMessage/reportSpamMessage", r -> { report.on(r); return ok(null); });

        // viewers, votes, notifications
        on("GET", "viewers", r -> ok(m("viewers", page(viewers(r.me, false), "viewers", r), "regular", page(viewers(r.me, true), "viewers", r),
                "metadata", m("users", viewers(r.me, false).size(), "count", count(views, x -> x[1] == r.me.id), "days", 30))));
        on("GET", "viewers/regulars", r -> ok(page(viewers(r.me, true), "viewers", r)));
        on("GET", "votes", r -> ok(m("votes", page(votes(r.me), "votes", r), "metadata", votesMeta(r.me))));
        on("GET", "votes/list", r -> ok(page(votes(r.me), "votes", r)));
        on("GET", "votes/metadata", r -> ok(votesMeta(r.me)));
        on("GET", "users/notifications", r -> { List<Map<String, Object>> l = notes.stream().filter(n -> n.get("to").equals(r.me.id)).collect(Collectors.toList());
            // the answer shows them as they were (copies): listed, they are no longer new
            Map<String, Object> out = ok(m("notifications", new ArrayList<>(page(l.stream().map(LinkedHashMap::new).collect(Collectors.toList()), "n", r).values()).get(0)));
            l.forEach(n -> n.put("is_new", false)); return out; });
        on("POST", "user/saveNotificationStats", r -> legacy());
        on("POST", "user/saveVisits", r -> legacy());

        // locations, schools
        on("GET", "users/locations", r -> ok(r.me.locations));
        on("POST", "users/locations", r -> { JsonObject j = r.json == null ? new JsonObject() : r.json;
            // A chosen place comes by its id, a shared position by its coordinates ({x, y}: the nearest place).
            JsonObject c = j.has("coordinates") && j.get("coordinates").isJsonObject() ? j.getAsJsonObject("coordinates") : null;
            double lat = c != null && c.has("x") ? c.get("x").getAsDouble() : j.has("lat") ? j.get("lat").getAsDouble() : r.me.lat;
            double lng = c != null && c.has("y") ? c.get("y").getAsDouble() : j.has("lng") ? j.get("lng").getAsDouble() : r.me.lng;
            Map<String, Object> known = j.has("id") || c != null ? place(j.has("id") ? j.get("id").getAsLong() : null, lat, lng) : null;
            if (j.has("id") && known == null) return err("id", "Nieznana miejscowość");
            int slot = j.has("slot") ? j.get("slot").getAsInt() : r.me.locations.size();
            Map<String, Object> loc = m("id", known != null ? known.get("id") : seq++,
                    "name", known != null ? known.get("name") : j.has("name") ? j.get("name").getAsString() : "",
                    "coordinates", m("lat", known != null && c == null ? known.get("lat") : lat, "lng", known != null && c == null ? known.get("lng") : lng),
                    "source", slot, "region", known != null ? known.get("region") : "", "region_id", known != null ? known.get("region_id") : 0,
                    "country", "Polska", "country_id", 1);
            r.me.locations.removeIf(l -> l.get("source").equals(slot)); r.me.lat = lat; r.me.lng = lng;
            r.me.locations.add(loc); return ok(loc); });
        on("DELETE", "users/locations", r -> { r.me.locations.removeIf(l -> l.get("source").toString().equals(r.s("slot"))); return unit(); });
        on("POST", "search/getLocationSuggestions", r -> { String q = Objects.toString(r.s("searchString"), "").toLowerCase();
            Set<Object> names = new LinkedHashSet<>(); accs.values().forEach(a -> a.locations.forEach(l -> { if (l.get("name").toString().toLowerCase().startsWith(q)) names.add(l); }));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> p : places) if (p.get("name").toString().toLowerCase().startsWith(q))
                items.add(m("miejscowoscId", p.get("id"), "name", p.get("name"), "wojewodztwoId", p.get("region_id"), "region", p.get("region"), "krajId", 1));
            return legacy("suggestions", names, "searchString", r.s("searchString"), "suggestionItems", items); });
        on("POST", "users/schools/{school_id}", r -> { r.me.schools.add((Integer) school(r.i("school_id", 0)).get("id")); return unit(); });
        on("DELETE", "users/schools/{school_id}", r -> { r.me.schools.remove(r.i("school_id", 0)); return unit(); });
        // An account's schools and the schools found by a part of their name, from the catalogue below
        on("GET", "users/{user_id}/schools", r -> ok(user(r, "user_id").schools.stream().map(ApiStandIn::school).collect(Collectors.toList())));
        on("GET", "users/schools", r -> { String q = Objects.toString(r.s("name"), "").trim().toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (int i = 1; i <= SCHOOLS.size(); i++) if (!q.isEmpty() && SCHOOLS.get(i - 1).toLowerCase().contains(q)) found.add(school(i));
            return ok(found); });
        on("GET", "sms/areaCodes", r -> ok(List.of(m("name", "Polska", "length", 9, "area_code", 48, "locale", "pl-PL"))));
        // SMS verification: a phone number alone asks for a code by SMS; with the code it checks it (and verifies
        // the account); neither gives the number and text of an SMS the user sends instead.
        on("POST", "user/smsVerify", r -> {
            String phone = r.s("phoneNumber"), country = r.s("country"), code = r.s("verifyCode");
            if (phone == null || phone.isEmpty()) {
                if (r.me.smsCode == null) r.me.smsCode = String.format("%06d", smsCodes.nextInt(1_000_000));
                return legacy("sms_address", "+48 500 000 000", "sms_body", "WER " + r.me.smsCode);
            }
            String number = country + " " + phone;
            if (code == null || code.isEmpty()) {
                r.me.smsPhone = number; r.me.smsCode = String.format("%06d", smsCodes.nextInt(1_000_000));
                sms.put(number, "Twój kod weryfikacyjny: " + r.me.smsCode + ".");
                return legacy("code", "sent");
            }
            if (!number.equals(r.me.smsPhone) || !code.trim().equals(r.me.smsCode)) return err("verifyCode", "Nieprawidłowy kod");
            r.me.verified = true; r.me.smsCode = null;
            return legacy("verified", true);
        });

        // account and settings
        on("GET", "account", r -> ok(m("login", r.me.login, "email", r.me.email, "waiting_email", r.me.pendingEmail, "google_id", null, "facebook_id", null)));
        on("GET", "account/email", r -> ok(m("current_email", r.me.email, "waiting_email", r.me.pendingEmail)));
        on("PUT", "account/email", r -> { if (!Objects.equals(r.s("password"), r.me.password)) return err("password", "Błędne hasło");
            r.me.pendingEmail = r.s("email"); return unit(); });
        on("DELETE", "account/email", r -> { r.me.pendingEmail = null; return unit(); });
        on("PUT", "account/login", r -> { if (byLogin(r.s("login")) != null) return err("login", "Login jest zajęty"); r.me.login = r.s("login"); return unit(); });
        on("POST", "account/login/validate", r -> byLogin(r.s("login")) == null ? null : err("login", "Login jest zajęty"));
        on("PUT", "account/password", r -> { if (!Objects.equals(r.s("old_password"), r.me.password)) return err("old_password", "Błędne hasło");
            r.me.password = r.s("new_password"); return unit(); });
        on("POST", "account/suspend", r -> { r.me.suspended = true; sessions.values().removeIf(v -> v == r.me.id); return ok(null); });
        on("DELETE", "users", r -> { accs.remove(r.me.id); sessions.values().removeIf(v -> v == r.me.id); return unit(); });
        on("GET", "users/reasonsDeleting", r -> ok(List.of(m("id", 1, "label", "Nie korzystam już z aplikacji"),
            m("id", 2, "label", "Znalazłem kogoś"), m("id", 3, "label", "Za dużo powiadomień"))));
        on("GET", "account/general", r -> settings(r.me.general, r.me, true));
        on("GET", "account/mailings", r -> settings(r.me.mailings, r.me, false));
        on("PUT", "account/general", r -> { r.me.general.put(r.s("name"), Boolean.parseBoolean(r.s("enabled"))); return unit(); });
        on("PUT", "account/mailings", r -> { r.me.mailings.put(r.s("name"), Boolean.parseBoolean(r.s("enabled"))); return unit(); });
        on("PUT", "account/comments", r -> { r.me.comments = r.s("value"); return unit(); });
        on("POST", "devices/statusPushes", r -> { r.me.general.put("push", !"0".equals(r.s("push_status")) && !"off".equals(r.s("push_status"))); return ok(null); });
        open("POST", "device/register", r -> { if (r.me != null) r.me.devices.add(r.s("systemId")); return legacy(); });
        open("POST", "device/unregister", r -> { if (r.me != null) r.me.devices.remove(r.s("systemId")); return legacy(); });
        open("POST", "devices/tokenUnregisterUser", r -> { if (r.me != null) r.me.devices.remove(r.s("token")); return legacy(); });
        open("POST", "device/zrzut", r -> null);

        // messages
        on("GET", "privateMessage/getMessages", r -> { int o = r.i("user_id", -1); long since = r.i("start_datetime", 0);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> x : messages) if ((x.get("from").equals(r.me.id) && x.get("to").equals(o) || x.get("from").equals(o) && x.get("to").equals(r.me.id))
                    && (Long) x.get("timestamp") >= since) { l.add(msgOut(x, r.me.id)); if (x.get("to").equals(r.me.id)) x.put("read", true); }
            if ("desc".equals(r.s("order"))) Collections.reverse(l);
            return ok(m("messages", l.subList(0, Math.min(l.size(), r.i("limit", 1000))), "has_spam", false, "last_sync", now())); });
        on("GET", "privateMessage/getMetaData", r -> ok(meta(r.me, user(r, "user_id"))));
        on("GET", "privateMessage/getMetaDataByLogin", r -> { Acc a = byLogin(r.s("login")); return a == null ? err("login", "Brak użytkownika") : ok(meta(r.me, a)); });
        on("POST", "privateMessage/sendImage", r -> message(r, "image"));
        on("POST", "privateMessage/disappearingMessage/image", r -> message(r, "disappearing-image"));
        on("POST", "privateMessage/disappearingMessage/sound", r -> message(r, "disappearing-sound"));
        on("POST", "privateMessage/disappearingMessage/video", r -> message(r, "disappearing-video"));
        on("GET", "privateMessage/disappearingMessage/{id}", r -> { for (Map<String, Object> x : messages)
            if (x.get("id").toString().equals(r.s("id")) && (x.get("to").equals(r.me.id) || x.get("from").equals(r.me.id))) return ok(msgOut(x, r.me.id));
            return err("id", "Brak wiadomości"); });
        on("POST", "privateMessage/disappearingMessage/consume", r -> { boolean gone = messages.removeIf(x -> x.get("id").toString().equals(r.s("id")) && x.get("to").equals(r.me.id));
            return gone ? ok(m("consumed", true)) : err("id", "Brak wiadomości"); });

        // contacts: the people messages went to or came from, or those asked for by id
        on("GET", "contacts", r -> { List<Object> l = new ArrayList<>();
            Set<Object> who = new LinkedHashSet<>(r.ids);
            if (who.isEmpty()) for (Map<String, Object> x : messages) { if (x.get("from").equals(r.me.id)) who.add(x.get("to").toString()); if (x.get("to").equals(r.me.id)) who.add(x.get("from").toString()); }
            for (Object id : who) { Acc a = accs.get(num(id.toString())); if (a != null && !r.me.hidden.contains(a.id)) l.add(contact(r.me, a)); }
            return ok(m("items", l, "contacts", l, "count", l.size())); });
        on("DELETE", "contacts", r -> { if (r.ids.isEmpty()) messages.forEach(x -> { if (x.get("from").equals(r.me.id)) r.me.hidden.add((Integer) x.get("to")); else if (x.get("to").equals(r.me.id)) r.me.hidden.add((Integer) x.get("from")); });
            r.ids.forEach(id -> r.me.hidden.add(num(id)));
            // the ids removed, which the app then drops from its own list
            return ok(m("ids", r.ids.isEmpty() ? new ArrayList<>(r.me.hidden) : r.ids.stream().map(ApiStandIn::num).collect(Collectors.toList()))); });

        // gifts, stars, cams, payments (unpaid)
        on("GET", "gifts/getList", r -> ok(m("categories", List.of())));
        on("GET", "gifts/plugs", r -> ok(m("male", List.of(m("id", 1, "colors", List.of("#3A7BD5", "#00D2FF"), "text", "Podaruj mu prezent", "url", "")),
                "female", List.of(m("id", 2, "colors", List.of("#F953C6", "#B91D73"), "text", "Podaruj jej prezent", "url", "")))));
        on("GET", "gifts/getPlugText", r -> ok(m("text", "")));
        on("GET", "gifts/getPopular", r -> { Map<Object, Long> c = gifts.stream().collect(Collectors.groupingBy(g -> g.get("gift_id"), Collectors.counting()));
            List<Object> l = c.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).limit(r.i("limit", 10))
                    .map(e -> m("id", e.getKey(), "count", e.getValue())).collect(Collectors.toList());
            return ok(m("gifts", l)); });
        on("POST", "gifts/sendGift", r -> { Acc a = user(r, "user_id");
            gifts.add(m("id", seq++, "from", r.me.id, "to", a.id, "gift_id", r.i("gift_id", 0), "private", "true".equals(r.s("private")),
                    "wishes", r.s("wishes"), "timestamp", now(), "login", r.me.login));
            note(a.id, r.me, "gift-give", Objects.toString(r.s("wishes"), "")); return ok(m("sent", true)); });
        // the catalogue, as the gift dialogs ask for it for a recipient (user_id); gifts/random draws one gift of it.
        // The gifts a user received are in their profile (users/{user_id}/profile). For a recipient with no account (deleted)
        // the answer is OK with an error object, which the gift dialogs show in place of the catalogue.
        open("POST", "gifts/get", r -> accs.containsKey(r.i("user_id", -1)) ? legacy("categories", giftCategories, "gifts", giftCatalogue)
                : legacy("error", m("code", 1, "message", "Konto odbiorcy nie istnieje")));
        open("POST", "gifts/random", r -> legacy("gift", giftCatalogue.get(new Random().nextInt(giftCatalogue.size())).get("id")));
        // the cams list: the rooms streaming now on the socket.io stand-in, as normal rooms, of the gender asked for
        on("GET", "cams", r -> { List<Object> normals = new ArrayList<>(); String g = r.s("gender");
            for (Map<String, Object> room : standin.socket.SocketStandIn.liveRooms()) { Acc a = accs.get((Integer) room.get("owner"));
                if (a == null || a.suspended || !(g == null || List.of("", "all", "null", "0").contains(g) || g.startsWith(a.gender)) || r.me.black.contains(a.id) || a.black.contains(r.me.id)) continue;
                normals.add(m("id", a.id, "description", room.get("title"), "viewers", room.get("viewers"), "tips_enabled", room.get("tips"),
                        "user", m("id", a.id, "login", a.login, "gender", a.gender, "age", age(a), "photoId", a.photoId, "avatar64", img(a.photoId),
                                "avatar96", img(a.photoId), "firstName", a.first, "isOnline", true, "location", city(a)),
                        "thumbnails", m("126", img(a.photoId), "320", img(a.photoId), "500", img(a.photoId), "640", img(a.photoId)))); }
            return ok(m("normals", normals, "specials", List.of())); });
        on("GET", "cams/tips", r -> ok(page(List.of(), "tips", r)));
        on("GET", "{end_point}/backgroundColors", r -> ok(m("colors", List.of("#F6C6D0", "#C6DDF6", "#D0F6C6"))));
        // star bundles: a transfer paid on the gateway page, or the store's product; nothing is ever paid here
        on("GET", "payments/products", r -> { Map<String, Object> products = new LinkedHashMap<>(), google = new LinkedHashMap<>();
            for (int days : new int[]{30, 90, 365}) { String key = "star_" + days; int price = starPrice(days);
                products.put(key, m("days", days, "is_recommended", days == 90, "methods", List.of(m("provider", "transfer", "name", "transfer",
                        "label", "Przelew", "price", price, "currency", "PLN", "url", baseUrl + "/pay/" + key, "days", days))));
                google.put(key, m("provider", "google", "name", "google", "label", "Google Play", "price", price, "currency", "PLN",
                        "package", "pl.star." + days, "days", days)); }
            // the user the stars are for: the quantity's (a user id, as the club's links give it), else the caller
            Acc u = accs.getOrDefault(r.i("quantity", 0), r.me);
            return ok(m("products", products, "google_products", google, "user", m("id", u.id, "login", u.login,
                    "avatar", img(u.photoId), "star", 0))); });
        // a transaction is opened (and kept) for each purchase started; none is ever completed, so no payment, card or subscription
        on("POST", "payments/createTransaction", r -> { int id = seq++;
            transactions.add(m("id", id, "user", r.me.id, "product", r.s("productId"), "created", now(), "paid", false, "for", r.i("userId", 0)));
            return legacy("transactionId", id); });
        // stars bought for another user (paid by the gateway: see payByCard) wait for them to accept or discard them
        on("GET", "users/waitingStars", r -> ok(giftedStars.stream().filter(g -> g.get("to").equals(r.me.id) && g.get("decision") == null).map(g -> {
            Acc from = accs.get((Integer) g.get("from"));
            return m("gift_id", g.get("id"), "user_id", from.id, "login", from.login, "avatar", img(from.photoId), "gender", from.gender,
                    "days", g.get("days"), "expires_at", g.get("expires_at")); }).collect(Collectors.toList())));
        // the decision on a waiting star: accepted when user_id is the receiver's own id, discarded otherwise
        on("POST", "payments/starsDecision", r -> giftedStars.stream().filter(g -> g.get("id").equals(r.i("p_id", -1)) && g.get("to").equals(r.me.id)
                && g.get("decision") == null).findFirst().map(g -> { g.put("decision", r.i("user_id", 0) == r.me.id ? "accepted" : "discarded"); return legacy(); })
                .orElse(err("p_id", "Nieznana gwiazdka")));
        // the user's saved cards, subscription and the transactions paid (by the gateway: see payByCard), newest first
        on("GET", "payments", r -> { List<Object> paid = new ArrayList<>();
            for (Map<String, Object> t : transactions) if (t.get("user").equals(r.me.id) && Boolean.TRUE.equals(t.get("paid"))) {
                int days = num(Objects.toString(t.get("product"), "").replaceAll("\\D", ""));
                paid.add(0, m("id", t.get("id"), "days", days, "amount", starPrice(days) / 100f, "currency", "PLN", "method", t.get("method"),
                        "name", "Gwiazda na " + days + " dni", "payment_completed_at", t.get("paid_at"))); }
            return ok(m("cards", cards.stream().filter(c -> c.get("user").equals(r.me.id)).collect(Collectors.toList()), "payments", paid,
                    "subscription", subscriptions.get(r.me.id))); });
        on("POST", "payments/cards/delete", r -> cards.removeIf(c -> c.get("user").equals(r.me.id) && c.get("id").equals(r.i("id", -1)))
                ? ok(null) : err("id", "Nieznana karta"));
        for (String p : List.of("payments/verify", "gifts/exchange", "pw/exchange",
                "privateMessage/exchange", "privateMessage/disappearingMessage/exchange")) on("POST", p, r -> unpaid());
        on("POST", "cams/tip", ApiStandIn::unpaidTip);
        on("GET", "cams/tip/{tip_id}/status", r -> transactions.stream().anyMatch(t -> t.get("id").equals(r.i("tip_id", -1)) && t.get("user").equals(r.me.id))
                ? ok(m("status", "failed")) : err("tip_id", "Nieznana płatność"));
        // the tip form of a room streaming now with tips on: its amounts, BLIK and transfer with the banks, and the terms
        on("GET", "cams/tip/{room_id}", r -> standin.socket.SocketStandIn.liveRooms().stream().anyMatch(room -> room.get("owner").equals(r.i("room_id", -1))
                && Boolean.TRUE.equals(room.get("tips"))) ? ok(m("one_click_blik", false, "cards", List.of(),
                "payment_methods", List.of(m("name", "blik", "label", "BLIK", "ico", ""), m("name", "transfer", "label", "Przelew", "ico", "")),
                "tip_values", List.of(5, 10, 20, 50).stream().map(v -> m("value", v, "ico", "", "ico_selected", "")).collect(Collectors.toList()),
                "transfer_channels", List.of(m("id", 1, "name", "Bank Polski", "ico", ""), m("id", 2, "name", "Bank Miejski", "ico", "")),
                "regulations", m("tip_payment_terms", "Napiwek trafia do nadawcy transmisji.", "payment_gateway_terms", "Regulamin bramki płatności",
                        "payment_data_processing", "Dane płatności przetwarza operator bramki.")))
                : err("room_id", "Ta transmisja nie przyjmuje napiwków"));
        on("POST", "user/uploadGoogle", r -> err("photos", "Import zdjęć niedostępny"));
        on("POST", "user/uploadFb", r -> err("photos", "Import zdjęć niedostępny"));
        on("POST", "users/photos/facebook", r -> err("photos", "Import zdjęć niedostępny"));
        on("POST", "chat/hash", r -> { String hash = UUID.randomUUID().toString().replace("-", "");
            chatTickets.put(hash, m("id", r.me.id, "login", r.me.login, "av_url", img(r.me.photoId), "sex", sex(r.me), "room", r.s("roomName")));
            return legacy("hash", hash, "base64", Base64.getEncoder().encodeToString(Objects.toString(r.s("roomName"), "").getBytes(StandardCharsets.UTF_8))); });
    }

    /** A star bundle's price in grosze. */
    static int starPrice(int days) { return days == 30 ? 1999 : days == 90 ? 4999 : 14999; }

    static int num(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return 0; } }

    static Map<String, Object> meta(Acc me, Acc a) {
        Map<String, Object> c = card(a);
        c.put("restrictions", me.black.contains(a.id) || a.black.contains(me.id)
                ? List.of(m("code", 1, "message", "Użytkownik jest na czarnej liście", "type", "inline")) : List.of());
        c.put("can_send_msg", !a.black.contains(me.id));
        return c;
    }

    static List<Object> decisionList(Acc me, String type) {
        Map<Integer, Long> last = new LinkedHashMap<>();   // other user -> time of the latest decision between us
        for (long[] d : decisions) if (d[0] == me.id || d[1] == me.id) last.merge((int) (d[0] == me.id ? d[1] : d[0]), d[4], Math::max);
        List<Object> l = new ArrayList<>();
        last.forEach((other, time) -> {
            long[] my = decision(me.id, other), their = decision(other, me.id);
            boolean pair = my != null && their != null && my[2] == 1 && their[2] == 1;
            if ("pairs".equals(type) && !pair || !"pairs".equals(type) && (their == null || their[2] != 1) || accs.get(other) == null) return;
            Map<String, Object> c = card(accs.get(other));
            c.putAll(m("my_decision", my == null ? null : my[2] == 1 ? "yes" : "no", "decision_on_me", their == null ? null : their[2] == 1 ? "yes" : "no",
                    "timestamp", time, "is_hidden", false, "type", pair ? "pairs" : "decision", "isNew", true,
                    "my_subtype", my == null ? null : my[3], "subtype_on_me", their == null ? null : their[3]));
            l.add(0, c);
        });
        return l;
    }

    static Map<String, Object> decisionResult(Req r, String type) {
        List<Object> all = decisionList(r.me, null), pairs = decisionList(r.me, "pairs");
        return m("decisions", page(all, "decisions", r), "pairs", page(pairs, "decisions", r),
                "metadata", m("yes", count(decisions, x -> x[1] == r.me.id && x[2] == 1), "total", count(decisions, x -> x[1] == r.me.id),
                        "pairs", pairs.size(), "avg", avg(r.me.id)));
    }

    static List<Object> viewers(Acc me, boolean regular) {
        Map<Long, long[]> by = new LinkedHashMap<>();
        for (long[] v : views) if (v[1] == me.id) { long[] c = by.computeIfAbsent(v[0], k -> new long[]{k, 0, 0}); c[1]++; c[2] = v[2]; }
        List<Object> l = new ArrayList<>();
        for (long[] c : by.values()) {
            if (regular && c[1] < 2 || accs.get((int) c[0]) == null) continue;
            Map<String, Object> x = card(accs.get((int) c[0]));
            x.putAll(m("viewerId", c[0], "timestamp", c[2], "count", c[1], "is_hidden", false, "type", c[1] > 1 ? "regular" : "viewer", "isNew", true));
            l.add(0, x);
        }
        return l;
    }

    static List<Object> votes(Acc me) {
        Map<Integer, int[]> by = new LinkedHashMap<>();
        for (Photo p : photosOf(me.id)) for (int[] v : p.votes) { int[] c = by.computeIfAbsent(v[0], k -> new int[2]); c[0]++; c[1] = Math.max(c[1], v[1]); }
        List<Object> l = new ArrayList<>();
        by.forEach((id, c) -> { if (accs.get(id) == null) return; Map<String, Object> x = card(accs.get(id));
            x.putAll(m("timestamp", c[1], "ok_count", c[0], "is_hidden", false, "isNew", true)); l.add(0, x); });
        return l;
    }

    static Map<String, Object> votesMeta(Acc me) {
        int sum = photosOf(me.id).stream().mapToInt(p -> p.votes.size()).sum();
        return m("number_of_users_in_last_month", votes(me).size(), "sum_votes_in_last_month", sum, "sum_votes", sum);
    }
}
