// Part of the API stand-in (see ApiServer): the socket that the app's SocketService connects to,
// ws://host:port/ws/{userId}?token={token}; only a live token of that user is accepted.
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SocketServer extends WebSocketServer {
    private final State state;
    private final CountDownLatch started = new CountDownLatch(1);

    /** What a connection carries: the user and the token it opened with. */
    static class Session {
        final String userId;
        final String token;

        Session(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    SocketServer(State state, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.state = state;
        setReuseAddr(true);
    }

    void startAndWait() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String userId = path.replaceFirst("^/ws/([^?]*).*$", "$1");
        String token = path.contains("token=") ? path.substring(path.indexOf("token=") + 6).replaceFirst("&.*$", "") : "";
        synchronized (state) {
            if (!userId.equals(state.tokens.get(token))) {
                conn.close(1008, "invalid token");
                return;
            }
        }
        conn.setAttachment(new Session(userId, token));
    }

    /** Sends a forced-logout message (type "1") to the user's connections that hold another token. */
    public void kick(String userId, String keepToken, String msg) {
        String frame = "{\"type\":\"1\",\"msg\":\"" + msg + "\"}";
        for (WebSocket conn : getConnections()) {
            Session s = conn.getAttachment();
            if (s != null && s.userId.equals(userId) && !s.token.equals(keepToken)) conn.send(frame);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // the app's heartbeat ("")
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
