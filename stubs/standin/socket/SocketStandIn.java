/*
 * Stands in for the app's socket.io server (the nodeURL the login and keep-alive answers give), which can't
 * be had: Engine.IO 4 long-polling and Socket.IO 5 packets on 127.0.0.1, keeping in memory the private
 * messages and their states, private chat rooms, cams rooms (streams, titles, tips, gifts, kicks, bans) and
 * notification counts. Started by SocketStandIn.start() or main(); start() sets socket.host.
 */
package standin.socket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.api.ApiStandIn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

public final class SocketStandIn {

    private static HttpServer server;
    private static String baseUrl;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    // A short ping interval: a waiting long-poll ends soon, so a closed client frees its connection.
    static final long PING_INTERVAL = 3000, PING_TIMEOUT = 20000;
    static final char SEP = '\u001e';

    // ---- state -------------------------------------------------------------------------------
    /** One Engine.IO session (and its Socket.IO connection on "/"). */
    static final class Conn {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        final Map<String, String> id = new HashMap<>();     // what the client sent to tell who it is
        volatile long seen = System.currentTimeMillis(); volatile boolean polling, closed;
        User user;
    }
    static final class User { int id; String login; final Set<Conn> conns = new LinkedHashSet<>();
        final Set<Integer> talks = new HashSet<>(); Integer room; }
    static final class Room { final int owner; String streamId, streamUrl, title = "", purpose; boolean tips, live; long start;
        final Set<Integer> in = new LinkedHashSet<>(); final Map<Integer, Long> bans = new HashMap<>();
        Room(int owner) { this.owner = owner; } }

    static final Map<String, Conn> conns = new ConcurrentHashMap<>();
    static final Map<Integer, User> users = new HashMap<>();
    static final Map<Integer, Room> rooms = new HashMap<>();
    static final Map<Integer, Map<Integer, Integer>> unread = new HashMap<>();   // to -> from -> count not yet seen
    static final Set<String> moderators = new HashSet<>();   // logins that moderate every cams room
    static long lastId;

    // ---- start ---------------------------------------------------------------------------------
    /** Starts once on a free loopback port; returns the URL and sets socket.host for the API stand-in. */
    public static synchronized String start() { return start(0); }

    public static synchronized String start(int port) {
        if (server != null) { System.setProperty("socket.host", baseUrl); return baseUrl; }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) { throw new IllegalStateException(e); }
        server.createContext("/", SocketStandIn::handle);
        ThreadFactory daemon = r -> { Thread t = new Thread(r, "socket-stand-in"); t.setDaemon(true); return t; };
        server.setExecutor(Executors.newCachedThreadPool(daemon));
        server.start();
        // a session whose client stopped polling for longer than interval + timeout is gone
        Executors.newSingleThreadScheduledExecutor(daemon).scheduleWithFixedDelay(() -> conns.values().forEach(c -> {
            if (!c.polling && System.currentTimeMillis() - c.seen > PING_INTERVAL + PING_TIMEOUT) close(c);
        }), 5, 5, TimeUnit.SECONDS);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("socket.host", baseUrl);
        return baseUrl;
    }

    public static String baseUrl() { return baseUrl; }

    /** Gives a login the cams moderator role (its rooms' "mod", bans in the room it is in) from its next join on. */
    public static synchronized void makeModerator(String login) { moderators.add(login); }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
        Thread.currentThread().join();
    }

    // ---- Engine.IO 4 over HTTP long-polling ----------------------------------------------------
    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int e = kv.indexOf('=');
            q.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
        if (!"4".equals(q.get("EIO"))) { reply(ex, 400, "{\"code\":5,\"message\":\"Unsupported protocol version\"}"); return; }
        // Only long-polling is served, so a client that asks for the websocket transport directly
        // gets this error, unlike a default Engine.IO server, which accepts both transports.
        if (!"polling".equals(q.get("transport"))) { reply(ex, 400, "{\"code\":0,\"message\":\"Transport unknown\"}"); return; }
        String sid = q.get("sid");
        if (sid == null) {
            if (!"GET".equals(ex.getRequestMethod())) { reply(ex, 400, "{\"code\":2,\"message\":\"Bad handshake method\"}"); return; }
            Conn c = new Conn();
            c.id.putAll(q);
            ex.getRequestHeaders().values().forEach(vs -> vs.forEach(s -> { for (String t : s.split("[;=,\\s]+")) c.id.putIfAbsent("header:" + t, t); }));
            conns.put(c.sid, c);
            // The empty upgrades list keeps the client on polling for the whole session, where a
            // default Engine.IO server offers an upgrade to websocket in its handshake.
            reply(ex, 200, "0" + GSON.toJson(m("sid", c.sid, "upgrades", List.of(), "pingInterval", PING_INTERVAL,
                    "pingTimeout", PING_TIMEOUT, "maxPayload", 1000000)));
            return;
        }
        Conn c = conns.get(sid);
        if (c == null) { reply(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}"); return; }
        c.seen = System.currentTimeMillis();
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // answered once handled: the client posts its next packets only then, so they are handled in the order sent
            try {
                for (String p : body.split(String.valueOf(SEP))) if (!p.isEmpty()) switch (p.charAt(0)) {
                    case '1': close(c); break;
                    case '4': synchronized (SocketStandIn.class) { packet(c, p.substring(1)); publish(); } break;
                    // Pongs are not held to a deadline here, as an Engine.IO server holds them
                    // after each ping it sends. A ping only goes out as the answer to a poll that
                    // waited pingInterval with nothing queued. Apart from a close packet, a
                    // session ends only through the sweep in start(), once its client stops
                    // polling.
                    default: break;   // '3' pong: seen is already updated
                }
            } finally { reply(ex, 200, "ok"); }
            return;
        }
        // GET: hold until something is queued; an empty wait of pingInterval ends with a ping
        c.polling = true;
        StringBuilder sb = new StringBuilder();
        try {
            String first = c.closed ? "1" : c.out.poll(PING_INTERVAL, TimeUnit.MILLISECONDS);
            sb.append(first == null ? "2" : first);
            for (String next; (next = c.out.poll()) != null; ) sb.append(SEP).append(next);
        } catch (InterruptedException e) { sb.append('6'); }
        c.polling = false; c.seen = System.currentTimeMillis();
        reply(ex, 200, sb.toString());
    }

    static void reply(HttpExchange ex, int code, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static void close(Conn c) {
        if (c.closed) return;
        c.closed = true; c.out.add("1");
        conns.remove(c.sid);
        synchronized (SocketStandIn.class) { leave(c); publish(); }
    }

    // ---- Socket.IO 5 packets -------------------------------------------------------------------
    static void packet(Conn c, String p) {
        if (p.isEmpty()) return;
        char type = p.charAt(0);
        int i = 1;
        String nsp = "/";
        if (i < p.length() && p.charAt(i) == '/') { int e = p.indexOf(',', i); nsp = e < 0 ? p.substring(i) : p.substring(i, e); i = e < 0 ? p.length() : e + 1; }
        int a = i;
        while (i < p.length() && Character.isDigit(p.charAt(i))) i++;
        String ack = i > a ? p.substring(a, i) : null;
        JsonElement data = i < p.length() ? JsonParser.parseString(p.substring(i)) : null;
        if (!"/".equals(nsp)) { if (type == '0') c.out.add("44" + nsp + "," + GSON.toJson(m("message", "Invalid namespace"))); return; }
        switch (type) {
            case '0':
                if (data != null && data.isJsonObject()) data.getAsJsonObject().entrySet().forEach(e -> c.id.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                User u = identify(c.id);
                if (u == null) { c.out.add("44" + GSON.toJson(m("message", "Nie rozpoznano użytkownika"))); return; }
                c.user = u; u.conns.add(c);
                c.out.add("40" + GSON.toJson(m("sid", c.sid)));
                break;
            case '1': leave(c); break;
            case '2':
                if (c.user == null || data == null || !data.isJsonArray() || data.getAsJsonArray().isEmpty()) return;
                JsonArray arr = data.getAsJsonArray();
                JsonObject arg = arr.size() > 1 && arr.get(1).isJsonObject() ? arr.get(1).getAsJsonObject() : new JsonObject();
                Object res = event(c, arr.get(0).getAsString(), arg);
                if (ack != null) c.out.add("43" + ack + GSON.toJson(List.of(res == null ? m("status", "OK") : res)));
                break;
            // Binary events and acks (types 5 and 6) are dropped without an answer, while a
            // Socket.IO server would collect their attachments and deliver them.
            default: break;   // binary packets: the app sends none
        }
    }

    /** The socket.io connection of c ends: it leaves its rooms when it was the user's last one. */
    static void leave(Conn c) {
        User u = c.user;
        if (u == null) return;
        c.user = null; u.conns.remove(c);
        if (!u.conns.isEmpty()) return;
        for (int peer : new ArrayList<>(u.talks)) send(peer, "disconnect_room", m("uid", peer, "uidto", u.id));
        u.talks.clear();
        leaveRoom(u, 0);
    }

    // ---- who is connecting ---------------------------------------------------------------------
    /** A session id the API stand-in handed out (query, auth or cookie), else a user id (and login) sent as such. */
    static User identify(Map<String, String> id) {
        Integer uid = null;
        for (String v : id.values()) if ((uid = ApiStandIn.sessionUser(v)) != null) break;
        for (String k : List.of("userId", "user_id", "uid", "id")) if (uid == null && id.get(k) != null) try { uid = Integer.valueOf(id.get(k)); } catch (NumberFormatException ignored) { }
        if (uid == null || uid <= 0) return null;
        User u = user(uid);
        Map<String, Object> acc = acc(uid);
        if (acc != null) u.login = String.valueOf(acc.get("login"));
        else if (id.get("login") != null) u.login = id.get("login");
        return u;
    }

    static User user(int id) { return users.computeIfAbsent(id, k -> { User u = new User(); u.id = k; u.login = "user" + k; return u; }); }

    /** The API stand-in's account of a user (login, first, gender, photoId, avatar), or null. */
    static Map<String, Object> acc(int id) { return ApiStandIn.account(id); }
    static String avatar(int id) { Map<String, Object> acc = acc(id); return acc == null ? "" : (String) acc.get("avatar"); }
    static Map<String, Object> view(int id) {
        Map<String, Object> acc = acc(id);
        Object photo = acc == null ? 0 : acc.get("photoId"), sex = acc == null ? "m" : acc.get("gender");
        return m("id", id, "login", user(id).login, "av_64", avatar(id), "av_96", avatar(id), "photo_id", photo, "gwiazda", 0,
                "sex", sex, "is_online", !user(id).conns.isEmpty(), "acl_role", rooms.containsKey(id) && rooms.get(id).in.contains(id) ? "owner" : "none");
    }

    // ---- sending -------------------------------------------------------------------------------
    static void emit(Conn c, String event, Object arg) { c.out.add("42" + GSON.toJson(Arrays.asList(event, arg))); }
    /** An in-app notice (sendNotify2) to the user's connections, as the API side sends one for a pair. */
    public static void sendNotify(int userId, String json) { send(userId, "sendNotify2", json); }
    static void send(int userId, String event, Object arg) { User u = users.get(userId); if (u != null) for (Conn c : u.conns) emit(c, event, arg); }
    static void toRoom(Room r, String event, Object arg) { for (int id : r.in) send(id, event, arg); }

    // ---- events --------------------------------------------------------------------------------
    static Object event(Conn c, String name, JsonObject a) {
        User me = c.user;
        switch (name) {
            // private messages
            case "pw": {
                long temp = a.has("temp_id") ? a.get("temp_id").getAsLong() : 0;
                int to = i(a, "to");
                String text = s(a, "message");
                if (to <= 0 || to == me.id || text == null || text.trim().isEmpty()) {
                    Map<String, Object> e = m("temp_id", temp, "errorCode", 1, "reason", to <= 0 || to == me.id ? "Nieznany odbiorca" : "Pusta wiadomość");
                    emit(c, "sendError", e); return e;
                }
                // the message's second, one past the last when two fall in the same second: an int id the app's talks sort by
                long id = lastId = Math.max(System.currentTimeMillis() / 1000, lastId + 1);
                ApiStandIn.withMessages(l -> l.add(m("id", id, "from", me.id, "to", to, "timestamp", id, "type", "text",
                        "message", text, "read", false, "temp_id", String.valueOf(temp))));
                Map<String, Object> sent = m("id", id, "temp_id", temp, "message", text, "from", me.id, "to", to);
                emit(c, "sent", sent);
                String dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(id * 1000));
                Map<String, Object> dto = m("id", id, "datetime", dt, "direction", "IN", "temp_id", temp, "to", to, "from", me.id,
                        "sender_login", me.login, "av_url", avatar(me.id), "message", text, "message_raw", text, "message_type", "text",
                        "disappearing_message_data", null, "star", 0);
                send(to, "pw", dto);
                Map<String, Object> out = new LinkedHashMap<>(dto); out.put("direction", "OUT");
                for (Conn o : me.conns) if (o != c) emit(o, "pw", out);
                int n = unread.computeIfAbsent(to, k -> new HashMap<>()).merge(me.id, 1, Integer::sum);
                Map<String, Object> acc = acc(me.id);
                send(to, "sendNotify2", GSON.toJson(m("message_" + me.id, m("count", n, "data", m("id", me.id, "login", me.login,
                        "imie", acc == null ? me.login : acc.get("first"), "avatar", avatar(me.id), "sex", acc == null ? "m" : acc.get("gender"),
                        "type", "message", "message_type", "text", "body", text, "disappearing_message", false)))));
                return sent;
            }
            case "received": {   // me read what "to" sent, up to dt: the newest text's datetime in milliseconds, as the app sends it
                int to = i(a, "to"); long dt = a.has("dt") ? a.get("dt").getAsLong() : Long.MAX_VALUE;
                ApiStandIn.withMessages(l -> { for (Map<String, Object> msg : l)
                    if (msg.get("from").equals(to) && msg.get("to").equals(me.id) && ((Number) msg.get("timestamp")).longValue() * 1000 <= dt) msg.put("read", true); });
                Map<Integer, Integer> mine = unread.get(me.id);
                if (mine != null) mine.remove(to);
                send(to, "received", m("uid", me.id, "uidto", to, "dt", dt));
                return null;
            }
            case "is_typing": send(i(a, "to"), "is_typing", m("uid", me.id, "uidto", i(a, "to"))); return null;
            case "join_room": {
                int to = i(a, "to");
                me.talks.add(to);
                send(to, "join_room", m("uid", me.id, "uidto", to));
                User peer = users.get(to);
                if (peer != null && peer.talks.contains(me.id) && !peer.conns.isEmpty()) emit(c, "join_room", m("uid", to, "uidto", me.id));
                return null;
            }
            case "disconnect_room": {   // the one leaving travels as uidto
                int to = i(a, "to");
                me.talks.remove(to);
                send(to, "disconnect_room", m("uid", to, "uidto", me.id));
                return null;
            }
            case "notify":   // mode read: the user saw the notifications
                if ("read".equals(s(a, "mode"))) unread.remove(me.id);
                return null;

            // cams
            case "camsJoinRoom": {
                int roomId = i(a, "roomId");
                Room r = roomId == me.id ? room(me.id) : rooms.get(roomId);
                Long ban = r == null ? null : r.bans.get(me.id);
                if (ban != null && (ban == 0 || ban > System.currentTimeMillis())) {
                    emit(c, "onJoinRoomErrorObject", m("code", 1, "message", "Masz blokadę w tym pokoju")); return null; }
                if (r == null || (!r.live && r.owner != me.id)) {
                    emit(c, "onJoinRoomErrorObject", m("code", 404, "message", "Transmisja nie trwa")); return null; }
                if (r.owner == me.id && r.streamId == null) {   // the owner's room gets its stream id and publish URL, which its join tells it
                    r.streamId = String.valueOf(me.id);
                    r.streamUrl = System.getProperty("stream.host", "rtmp://127.0.0.1:1935/live") + "/" + r.streamId;
                }
                if (me.room != null && me.room != roomId) leaveRoom(me, 0);
                me.room = roomId;
                boolean fresh = r.in.add(me.id);
                Map<String, Object> list = new LinkedHashMap<>();
                for (int id : r.in) list.put(String.valueOf(id), view(id));
                Map<String, Object> join = joinInfo(r, me.id);
                join.put("jsonUsersArray", list);
                emit(c, "onJoinRoom", join);
                emit(c, "onPublicMessage", m("id", r.owner, "login", user(r.owner).login, "av_64", avatar(r.owner),
                        "message", "Witaj w pokoju " + user(r.owner).login, "type", "welcome"));
                if (fresh) for (int id : r.in) if (id != me.id) send(id, "onUserJoinRoom", view(me.id));
                return join;
            }
            case "camsLeaveRoom": leaveRoom(me, 0); return null;
            case "camsPing": return null;   // the poll itself keeps the session
            case "camsStartStream": {
                Room r = room(me.id);
                r.streamId = s(a, "streamId") == null ? String.valueOf(me.id) : s(a, "streamId");
                r.streamUrl = System.getProperty("stream.host", "rtmp://127.0.0.1:1935/live") + "/" + r.streamId;
                if (a.has("title")) r.title = s(a, "title");
                if (a.has("tipsEnabled")) { r.tips = a.get("tipsEnabled").getAsBoolean(); r.purpose = s(a, "purpose"); }
                r.live = true; r.start = System.currentTimeMillis() / 1000;
                r.in.add(me.id); me.room = me.id;
                Map<String, Object> st = m("streamUrl", r.streamUrl, "type", "renlabex", "streamId", r.streamId);
                toRoom(r, "onStartStream", st);
                toRoom(r, "onChangeTipsEnabled", m("enabled", r.tips));
                return st;
            }
            case "camsStopStream": stop(room(me.id)); return null;
            case "camsChangeTitle": {
                Room r = room(me.id);
                r.title = s(a, "title");
                toRoom(r, "onChangeTitle", m("title", r.title));
                toRoom(r, "onPublicMessage", m("id", me.id, "login", me.login, "av_64", avatar(me.id), "message", r.title, "type", "changeTitle"));
                return null;
            }
            case "camsSetTipsPurpose": {
                Room r = room(me.id);
                r.purpose = s(a, "purpose");
                toRoom(r, "onChangeTipsPurpose", m("purpose", r.purpose));
                return null;
            }
            case "camsSendPublicMessage": {
                Room r = me.room == null ? null : rooms.get(me.room);
                String text = s(a, "message");
                if (r == null || text == null || text.trim().isEmpty()) {
                    Map<String, Object> e = m("message", r == null ? "Nie jesteś w pokoju" : "Pusta wiadomość");
                    emit(c, "onPublicMessageError", e); return e; }
                Map<String, Object> msg = m("id", me.id, "login", me.login, "av_64", avatar(me.id), "message", text, "type", r.owner == me.id ? "owner" : "");
                toRoom(r, "onPublicMessage", msg);
                return msg;
            }
            case "camsSendAdminMessage": {
                Room r = rooms.get(me.id);
                if (r == null) return m("status", "ERROR");
                toRoom(r, "onAdminMessage", m("user_id", i(a, "user_id"), "message", s(a, "message")));
                return null;
            }
            case "camsKickUser": {   // kicks from the room me is in: its owner or a moderator may
                int id = i(a, "id");
                Room r = moderated(me, id);
                if (r == null || !r.in.contains(id)) return m("status", "ERROR");
                send(id, "onLeaveRoom", m("reason", 1302));
                leaveRoom(user(id), 1302);
                return null;
            }
            case "camsBanUser": {   // bans in the room me is in: its owner or a moderator may
                int id = i(a, "user_id"), minutes = i(a, "duration");
                Room r = moderated(me, id);
                if (r == null) return m("status", "ERROR");
                r.bans.put(id, minutes <= 0 ? 0L : System.currentTimeMillis() + minutes * 60000L);
                toRoom(r, "onUserBanned", m("userId", id, "reason", s(a, "custom_reason")));
                if (r.in.contains(id)) { send(id, "onLeaveRoom", m("reason", 1)); leaveRoom(user(id), 1); }
                return null;
            }
            case "camsSendGift": {
                int to = i(a, "uid"), giftId = i(a, "giftId");
                if (!ApiStandIn.sendGift(me.id, to, giftId)) {   // kept with the API stand-in's gifts (gifts/sendGift)
                    Map<String, Object> e = m("error", m("no", 404, "info", "Nieznany odbiorca lub prezent")); emit(c, "onSendGiftError", e); return e; }
                Object photo = acc(me.id) == null ? 0 : acc(me.id).get("photoId");
                Map<String, Object> g = m("giftId", giftId, "id", me.id, "login", me.login, "foto_id", photo, "av_64", avatar(me.id), "to", to);
                emit(c, "onSendGift", g);   // the answer to the sender only: the recipient learns of it from its notifications
                return g;
            }
            case "consumePendingTip": {   // tips are paid through the API, which answers unpaid: none is pending
                Map<String, Object> f = m("tipId", i(a, "tipId"));
                send(me.id, "tipPaymentFailed", f);
                return f;
            }
            default: return m("status", "ERROR", "message", "Nieznane zdarzenie " + name);
        }
    }

    static Room room(int owner) { return rooms.computeIfAbsent(owner, Room::new); }

    /** The room me is in, where me (its owner or a moderator) may put out id (not me, not the owner); else null. */
    static Room moderated(User me, int id) {
        Room r = me.room == null ? null : rooms.get(me.room);
        return r == null || id == me.id || id == r.owner || (r.owner != me.id && !moderators.contains(me.login)) ? null : r;
    }

    /** The rooms streaming now, as last published: owner, title, viewers, tips, start (read by the API stand-in's cams list). */
    static volatile List<Map<String, Object>> live = List.of();
    public static List<Map<String, Object>> liveRooms() { return live; }
    static void publish() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Room r : rooms.values()) if (r.live) l.add(m("owner", r.owner, "title", r.title, "viewers", r.in.size(), "tips", r.tips, "start", r.start));
        live = l;
    }

    static Map<String, Object> joinInfo(Room r, int who) {
        return m("streamUrl", r.live || r.owner == who ? r.streamUrl : null, "streamId", r.streamId, "applicationName", "live", "title", r.title,
                "dateStart", r.start, "mod", r.owner == who || moderators.contains(user(who).login), "isSpecial", 0, "counter", r.in.size(), "type", "renlabex",
                "tipsSettings", m("enabled", r.tips, "purpose", r.purpose));
    }

    static void stop(Room r) {
        if (!r.live) return;
        r.live = false;
        toRoom(r, "onStopStream", m("streamId", r.streamId));
    }

    /** u leaves its cams room; the others hear it with the reason (0 left, 1 banned, 1302 kicked). */
    static void leaveRoom(User u, int reason) {
        if (u.room == null) return;
        Room r = rooms.get(u.room);
        u.room = null;
        if (r == null || !r.in.remove(u.id)) return;
        if (r.owner == u.id) stop(r);
        toRoom(r, "onUserLeaveRoom", m("id", u.id, "reason", reason));
    }

    // ---- helpers -------------------------------------------------------------------------------
    static int i(JsonObject o, String k) { try { return o.get(k).getAsInt(); } catch (Exception e) { return 0; } }
    static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
