package socket;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

import io.socket.client.IO;
import io.socket.client.Socket;
import standin.socket.SocketStandIn;

/** Two socket.io clients (the app's client library; socket.manager.SocketManager is still kept out) exchange a private message. */
public class PrivateMessageOverSocketTest {

    static Socket client(String url, int id, String login, BlockingQueue<Object[]> got, String... events) {
        IO.Options options = new IO.Options();
        options.transports = new String[]{"polling"};
        options.query = "userId=" + id + "&login=" + login;
        Socket socket = IO.socket(java.net.URI.create(url), options);
        for (String event : events) socket.on(event, args -> got.add(new Object[]{event, args[0]}));
        socket.on(Socket.EVENT_CONNECT, args -> got.add(new Object[]{"connect", null}));
        socket.connect();
        return socket;
    }

    static Object[] next(BlockingQueue<Object[]> q) throws InterruptedException {
        Object[] e = q.poll(10, TimeUnit.SECONDS);
        if (e == null) throw new AssertionError("no event in 10 s");
        return e;
    }

    @Test
    public void aMessageReachesTheReceiverAndItsReadReceiptTheSender() throws Exception {
        String url = SocketStandIn.start();
        BlockingQueue<Object[]> a = new LinkedBlockingQueue<>(), b = new LinkedBlockingQueue<>();
        Socket ala = client(url, 1, "ala", a, "sent", "received");
        Socket ola = client(url, 2, "ola", b, "pw");
        try {
            assertEquals("connect", next(a)[0]);
            assertEquals("connect", next(b)[0]);
            ala.emit("pw", new JSONObject().put("temp_id", 77L).put("from", 1).put("to", 2).put("message", "cześć"));

            Object[] sent = next(a);
            assertEquals("sent", sent[0]);
            assertEquals(77L, ((JSONObject) sent[1]).getLong("temp_id"));
            Object[] pw = next(b);
            JSONObject message = (JSONObject) pw[1];
            assertEquals("cześć", message.getString("message"));
            assertEquals(1, message.getInt("from"));
            assertEquals("ala", message.getString("sender_login"));

            ola.emit("received", new JSONObject().put("to", 1).put("dt", message.getLong("id")));
            JSONObject receipt = (JSONObject) next(a)[1];
            assertEquals(2, receipt.getInt("uid"));
            assertEquals(message.getLong("id"), receipt.getLong("dt"));
        } finally {
            ala.close();
            ola.close();
        }
    }
}
