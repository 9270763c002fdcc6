package socket;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

import io.socket.client.IO;
import io.socket.client.Socket;
import standin.api.ApiStandIn;
import standin.socket.SocketStandIn;

/** Two socket.io clients (the app's client library; socket.manager.SocketManager is still kept out) log in through the API stand-in and exchange a private message. */
public class PrivateMessageOverSocketTest {

    /** Registers on the API stand-in; returns its answer (session id and user id). */
    static JSONObject register(String api, String login) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(api + "/registration").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(("login=" + login + "&password=haslo123").getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
    }

    static Socket client(String url, String sid, BlockingQueue<Object[]> got, String... events) {
        IO.Options options = new IO.Options();
        options.transports = new String[]{"polling"};
        options.query = "sessionId=" + sid;   // "sid" is Engine.IO's own parameter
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
        String url = SocketStandIn.start(), api = ApiStandIn.start();
        JSONObject alaAccount = register(api, "gniazdo_ala"), olaAccount = register(api, "gniazdo_ola");
        int alaId = alaAccount.getInt("id"), olaId = olaAccount.getInt("id");
        BlockingQueue<Object[]> a = new LinkedBlockingQueue<>(), b = new LinkedBlockingQueue<>();
        Socket ala = client(url, alaAccount.getString("sessionId"), a, "sent", "received");
        Socket ola = client(url, olaAccount.getString("sessionId"), b, "pw");
        try {
            assertEquals("connect", next(a)[0]);
            assertEquals("connect", next(b)[0]);
            ala.emit("pw", new JSONObject().put("temp_id", 77L).put("from", alaId).put("to", olaId).put("message", "cześć"));

            Object[] sent = next(a);
            assertEquals("sent", sent[0]);
            assertEquals(77L, ((JSONObject) sent[1]).getLong("temp_id"));
            Object[] pw = next(b);
            JSONObject message = (JSONObject) pw[1];
            assertEquals("cześć", message.getString("message"));
            assertEquals(alaId, message.getInt("from"));
            assertEquals("gniazdo_ala", message.getString("sender_login"));

            ola.emit("received", new JSONObject().put("to", alaId).put("dt", message.getLong("id")));
            JSONObject receipt = (JSONObject) next(a)[1];
            assertEquals(olaId, receipt.getInt("uid"));
            assertEquals(message.getLong("id"), receipt.getLong("dt"));
        } finally {
            ala.close();
            ola.close();
        }
    }
}
