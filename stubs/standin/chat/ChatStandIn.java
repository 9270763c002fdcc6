/*
 * Stands in for the app's chat-room server (the SmartFox server the chat rooms connect to), which can't be had:
 * newline-delimited JSON over TCP on 127.0.0.1, as the sfs2x client stand-in in stubs/ speaks it. It holds the
 * rooms and the users in them, lets in a login only with a chat/hash answer of the HTTP API stand-in (run in the
 * same process), passes public messages to everyone in the room, answers the "mod" and "lastConversation"
 * commands and lets moderators ban. Started by ChatStandIn.start() or main([port]); start() sets chat.host.
 */
package standin.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;

import standin.api.ApiStandIn;

public final class ChatStandIn {
    static final class Conn { Socket socket; PrintWriter out; int id, privilege; String login, av, sex, room; }
    static final class Room { int id; String name; final List<Conn> users = new ArrayList<>(); final Deque<JsonObject> last = new ArrayDeque<>(); }

    private static ServerSocket server;
    private static String host;
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final List<Conn> conns = new ArrayList<>();
    static final Set<String> moderators = new HashSet<>(), banned = new HashSet<>();
    static int roomSeq = 1;

    /** Starts once on a free loopback port; returns host:port and sets the chat.host setting. */
    public static synchronized String start() { return start(0); }

    public static synchronized String start(int port) {
        if (server != null) return host;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) { throw new IllegalStateException(e); }
        host = "127.0.0.1:" + server.getLocalPort();
        System.setProperty("chat.host", host);
        Thread t = new Thread(ChatStandIn::accept, "chat-stand-in");
        t.setDaemon(true);
        t.start();
        return host;
    }

    /** Gives a login the moderator role from its next login on. */
    public static synchronized void makeModerator(String login) { moderators.add(login); }

    public static void main(String[] args) throws Exception {
        System.out.println("chat stand-in on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 9933)
                + ", HTTP API stand-in on " + ApiStandIn.start(args.length > 1 ? Integer.parseInt(args[1]) : 8088));
        Thread.currentThread().join();
    }

    private static void accept() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "chat-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) { return; }
        }
    }

    private static void serve(Socket s) {
        Conn c = new Conn();
        c.socket = s;
        try {
            c.out = new PrintWriter(new java.io.OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (ChatStandIn.class) { conns.add(c); }
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
                synchronized (ChatStandIn.class) { handle(c, msg); }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        synchronized (ChatStandIn.class) { leave(c); }
        try { s.close(); } catch (IOException ignored) { }
    }

    private static void handle(Conn c, JsonObject msg) {
        String kind = str(msg, "r");
        JsonObject params = msg.has("params") && msg.get("params").isJsonObject() ? msg.getAsJsonObject("params") : new JsonObject();
        if ("login".equals(kind)) login(c, str(msg, "user"), str(msg, "password"));
        else if (c.login == null) send(c, event("loginError", "errorMessage", "Nie zalogowano"));
        else if ("pub".equals(kind)) publicMessage(c, str(msg, "message"));
        else if ("ext".equals(kind)) extension(c, str(msg, "cmd"), params);
    }

    private static void login(Conn c, String user, String password) {
        Map<String, Object> ticket = ApiStandIn.takeChatTicket(password);
        if (ticket == null || user == null || !user.equals(ticket.get("login"))) {
            send(c, event("loginError", "errorMessage", "Nieprawidłowe dane logowania"));
            return;
        }
        if (banned.contains(user)) {
            send(c, event("loginError", "errorMessage", "Zbanowany"));
            return;
        }
        c.id = (Integer) ticket.get("id");
        c.login = user;
        c.av = Objects.toString(ticket.get("av_url"), "");
        c.sex = Objects.toString(ticket.get("sex"), "");
        c.privilege = moderators.contains(user) ? 2 : 0;
        JsonObject ok = event("login");
        ok.add("user", user(c));
        send(c, ok);
        String name = Objects.toString(ticket.get("room"), "");
        join(c, name.isEmpty() ? "Glowny" : name);
    }

    private static void join(Conn c, String name) {
        Room room = rooms.get(name);
        if (room == null) {
            room = new Room();
            room.id = roomSeq++;
            room.name = name;
            rooms.put(name, room);
            JsonObject add = event("roomAdd");
            add.add("room", room(room));
            for (Conn o : conns) if (o != c && o.login != null) send(o, add);
        }
        room.users.add(c);
        c.room = name;
        JsonObject joined = event("roomJoin");
        joined.add("room", room(room));
        JsonArray users = new JsonArray(), list = new JsonArray();
        for (Conn o : conns) if (o.login != null) users.add(user(o));
        for (Room r : rooms.values()) list.add(room(r));
        joined.add("users", users);
        joined.add("rooms", list);
        send(c, joined);
        JsonObject enter = event("userEnterRoom");
        enter.add("user", user(c));
        enter.add("room", room(room));
        for (Conn o : room.users) if (o != c) send(o, enter);
    }

    private static void leave(Conn c) {
        conns.remove(c);
        Room room = c.room == null ? null : rooms.get(c.room);
        if (room == null || !room.users.remove(c)) return;
        JsonObject exit = event("userExitRoom");
        exit.add("user", user(c));
        exit.add("room", room(room));
        for (Conn o : room.users) send(o, exit);
    }

    private static void publicMessage(Conn c, String text) {
        Room room = c.room == null ? null : rooms.get(c.room);
        if (room == null || text == null) return;
        JsonObject pub = event("publicMessage", "message", text);
        pub.add("room", room(room));
        pub.add("sender", user(c));
        for (Conn o : room.users) send(o, pub);
        JsonObject kept = new JsonObject();
        kept.addProperty("login", c.login);
        kept.addProperty("user_id", c.id);
        kept.addProperty("message", text);
        kept.addProperty("av", c.av);
        room.last.addLast(kept);
        if (room.last.size() > 50) room.last.removeFirst();
    }

    private static void extension(Conn c, String cmd, JsonObject params) {
        JsonObject answer = new JsonObject();
        if ("ban".equals(cmd)) {
            String login = str(params, "login");
            if (c.privilege < 2 || login == null) return;
            banned.add(login);
            for (Conn o : new ArrayList<>(conns)) if (login.equals(o.login)) {
                send(o, event("disconnect", "reason", "ban"));
                try { o.socket.close(); } catch (IOException ignored) { }
            }
            return;
        } else if ("mod".equals(cmd)) {
            JsonObject mods = new JsonObject();
            for (Conn o : conns) if (o.privilege >= 2 && o.login != null) {
                JsonObject where = new JsonObject();
                where.addProperty("room", o.room);
                mods.add(o.login, where);
            }
            answer.add("moderatorzy", mods);
        } else if ("lastConversation".equals(cmd)) {
            Room room = c.room == null ? null : rooms.get(c.room);
            JsonArray list = new JsonArray();
            if (room != null) for (JsonObject m : room.last) list.add(m);
            answer.add("list", list);
        } else {
            return;
        }
        JsonObject response = event("extensionResponse", "cmd", cmd);
        response.add("params", answer);
        send(c, response);
    }

    private static JsonObject user(Conn c) {
        JsonObject vars = new JsonObject();
        vars.addProperty("login", c.login);
        vars.addProperty("id", c.id);
        vars.addProperty("av_url", c.av);
        vars.addProperty("sex", c.sex);
        vars.addProperty("roomName", c.room == null ? "" : c.room);
        vars.addProperty("rola", c.privilege >= 2 ? "moderator" : "");
        JsonObject u = new JsonObject();
        u.addProperty("id", c.id);
        u.addProperty("name", c.login);
        u.addProperty("privilege", c.privilege);
        u.add("vars", vars);
        return u;
    }

    private static JsonObject room(Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("name", r.name);
        return o;
    }

    private static JsonObject event(String type, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("e", type);
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static void send(Conn c, JsonObject o) {
        if (c.out != null) c.out.println(o.toString());
    }
}
