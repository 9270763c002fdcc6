/*
 * Stand-in for the SmartFox client library (sfs2x, not served by any registry): the chat-room client. It speaks
 * newline-delimited JSON over TCP with the chat stand-in server:
 *   client -> server: {"r":"login","user","password","zone","params":{}} | {"r":"ext","cmd","params":{}}
 *                     | {"r":"pub","message","room","params":{}} | {"r":"ping"}
 *   server -> client: {"e":<event type>, <arguments>} where "room" is {"id","name"}, "user"/"sender" are
 *                     {"id","name","privilege","vars":{}} (a known sender is taken from the user list),
 *                     "rooms"/"users" are lists of those (they replace the client's room list / user list),
 *                     "params" an object; {"e":"disconnect","reason"} precedes a server-side close.
 *                     "connection" and "connectionLost" are made here.
 * The chat.host system property ("host" or "host:port") points connect() at the stand-in server.
 */
package sfs2x.client;

import android.os.Handler;
import android.os.Looper;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.SFSRoom;
import sfs2x.client.entities.SFSUser;
import sfs2x.client.entities.User;
import sfs2x.client.entities.managers.UserManager;
import sfs2x.client.requests.BaseRequest;

public class SmartFox {
    public static final String HOST_KEY = "chat.host";

    private final boolean debug;
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final UserManager userManager = new UserManager();
    private final List<Room> rooms = new CopyOnWriteArrayList<>();
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile String closeReason;
    private Handler handler;

    public SmartFox(boolean debug) {
        this.debug = debug;
        try {
            Looper main = Looper.getMainLooper();
            if (main != null) handler = new Handler(main);
        } catch (RuntimeException e) {
            handler = null; // plain JVM: events go out on the reading thread
        }
    }

    public synchronized void addEventListener(String type, IEventListener listener) {
        List<IEventListener> list = listeners.get(type);
        if (list == null) listeners.put(type, list = new ArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public synchronized void removeAllEventListeners() {
        listeners.clear();
    }

    public void connect(String host, int port) {
        String target = System.getProperty(HOST_KEY);
        if (target != null && !target.trim().isEmpty()) {
            String[] parts = target.trim().split(":");
            host = parts[0];
            if (parts.length > 1) port = Integer.parseInt(parts[1]);
        }
        final String h = host;
        final int p = port;
        io.execute(() -> {
            Map<String, Object> args = new HashMap<>();
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(h, p), 10000);
                socket = s;
                closeReason = null;
                args.put("success", true);
                fire("connection", args);
                Thread reader = new Thread(() -> read(s), "sfs-reader");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                args.put("success", false);
                args.put("errorMessage", e.getMessage());
                fire("connection", args);
            }
        });
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void disconnect() {
        Socket s = socket;
        if (s == null) return;
        if (closeReason == null) closeReason = "manual";
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    public void send(BaseRequest request) {
        final String line = request.getMessage().toJson() + "\n";
        io.execute(() -> {
            Socket s = socket;
            if (s == null || s.isClosed()) return;
            try {
                OutputStream out = s.getOutputStream();
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                disconnect();
            }
        });
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public List<Room> getRoomList() {
        return new ArrayList<>(rooms);
    }

    public Room getRoomByName(String name) {
        for (Room r : rooms) if (r.getName() != null && r.getName().equals(name)) return r;
        return null;
    }

    private void read(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) receive(SFSObject.newFromJsonData(line));
            }
        } catch (IOException | RuntimeException e) {
            if (closeReason == null) closeReason = "unknown";
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        if (socket == s) {
            socket = null;
            userManager.clear();
            rooms.clear();
            Map<String, Object> args = new HashMap<>();
            args.put("reason", closeReason == null ? "unknown" : closeReason);
            fire("connectionLost", args);
        }
    }

    /** Turns one server line into an event, keeping the user and room lists up to date first. */
    private void receive(ISFSObject msg) {
        String type = msg.getUtfString("e");
        if (type == null) return;
        if (type.equals("disconnect")) {
            closeReason = msg.getUtfString("reason");
            return;
        }
        Map<String, Object> args = new HashMap<>();
        for (String key : msg.getKeys()) {
            Object v = msg.get(key).getObject();
            if (key.equals("room") && v instanceof ISFSObject) {
                Room room = SFSRoom.fromSFSObject((ISFSObject) v);
                if (type.equals("roomRemove")) rooms.remove(room);
                else if (type.equals("roomAdd") || type.equals("roomJoin")) {
                    rooms.remove(room);
                    rooms.add(room);
                }
                args.put(key, room);
            } else if (key.equals("sender") && v instanceof ISFSObject) {
                SFSUser sender = SFSUser.fromSFSObject((ISFSObject) v);
                User known = userManager.getUserById(sender.getId());
                args.put(key, known != null ? known : sender);
            } else if (key.equals("user") && v instanceof ISFSObject) {
                SFSUser user = SFSUser.fromSFSObject((ISFSObject) v);
                if (type.equals("userExitRoom")) userManager.removeUser(user);
                else userManager.addUser(user);
                args.put(key, user);
            } else if (key.equals("users") && v instanceof SFSArray) {
                List<User> users = new ArrayList<>();
                for (int i = 0; i < ((SFSArray) v).size(); i++) users.add(SFSUser.fromSFSObject(((SFSArray) v).getSFSObject(i)));
                userManager.clear();
                for (User u : users) userManager.addUser(u);
                args.put(key, users);
            } else if (key.equals("rooms") && v instanceof SFSArray) {
                List<Room> list = new ArrayList<>();
                for (int i = 0; i < ((SFSArray) v).size(); i++) list.add(SFSRoom.fromSFSObject(((SFSArray) v).getSFSObject(i)));
                rooms.clear();
                rooms.addAll(list);
                args.put(key, list);
            } else if (!key.equals("e")) {
                args.put(key, v);
            }
        }
        fire(type, args);
    }

    private void fire(String type, Map<String, Object> args) {
        final BaseEvent event = new BaseEvent(type, args);
        final List<IEventListener> targets;
        synchronized (this) {
            List<IEventListener> list = listeners.get(type);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        if (debug) System.out.println("SmartFox event " + type + " " + args);
        Runnable run = () -> {
            for (IEventListener l : targets) l.dispatch(event);
        };
        if (handler != null) handler.post(run);
        else run.run();
    }
}
