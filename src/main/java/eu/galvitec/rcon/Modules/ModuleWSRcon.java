/*
 * Runs a WebSocket server that accepts JSON command requests. It dispatches each request on the
 * Bukkit main thread through a capturing command source and replies with the captured output
 * tagged by the request id. Settings come from the modules.rcon config section; reloadConfig
 * re-reads them and stops any running server, and turnOn or restartIfNeed starts a new one. A
 * client authenticates by connecting to the path formed by a slash plus the token. The server runs
 * on its own thread and is stopped from another thread.
 */
package eu.galvitec.rcon.Modules;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import eu.galvitec.rcon.GSonRconRequest;
import eu.galvitec.rcon.GSonRconResponse;
import eu.galvitec.rcon.ModelCommandSource;
import eu.galvitec.rcon.Rcon;
import eu.galvitec.rcon.Util.ReflectionUtil;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Bukkit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ModuleWSRcon implements IReloadable {
    private Rcon plugin;
    private boolean enable = false;
    private int port;
    private String ip;
    private boolean logRequests = true;
    private Server server;
    private String token;


    public ModuleWSRcon(Rcon plugin) {
        this.plugin = plugin;
        reloadConfig();
    }

    @Override
    public void reloadConfig() {
        enable = plugin.getConfiguration().get("modules.rcon").getBoolean("enable");
        ip = plugin.getConfiguration().get("modules.rcon").getString("ip");
        port = plugin.getConfiguration().get("modules.rcon").getInt("port");
        token = plugin.getConfiguration().get("modules.rcon").getString("token");
        logRequests = plugin.getConfiguration().get("modules.rcon").getBoolean("logRequests");
        // Reloading only stops the server; a later turnOn or restartIfNeed starts it again with
        // the new settings.
        turnOff();
    }

    public void restartIfNeed() {
        // With no server object nothing is running, so one is simply started.
        if (server == null) {
            turnOn();
            return;
        }

        // the library keeps its closed state in a private field
        AtomicBoolean isclosed = (AtomicBoolean) ReflectionUtil.getField(
                WebSocketServer.class,
                "isclosed",
                server
        );

        // A server that has closed on its own is replaced. If the field cannot be read, the result
        // is null and the server is left alone.
        if (isclosed != null && isclosed.get()) {
            turnOff();
            turnOn();
        }
    }

    public void turnOn() {
        if (!plugin.enableReconnect()) {
            return;
        }

        if (!enable) {
            plugin.log("RCON listener is disabled");
            return;
        }
        // This guard prevents a second listener. turnOff clears the field only after stop returns
        // on its own thread, so a turnOn right after turnOff can still see the old server and
        // start nothing.
        if (server == null) {
            try {
                server = new Server(ip, port, token, logRequests);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            new Thread(() -> {
                try {
                    // run blocks for the server's whole lifetime, which is why it has its own
                    // thread; any throwable from it leads to turnOff.
                    server.run();
                } catch (Throwable t) {
                    turnOff();
                }
            }).start();

        }
    }

    public void turnOff() {
        if (server != null) {
            new Thread(() -> {
                try {
                    // stop waits up to 200 ms for connections to close. The field is cleared only
                    // after it returns and stays set if the wait is interrupted.
                    server.stop(200);
                    server = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();

        }
    }

    private class Server extends WebSocketServer {
        public boolean logRequests = true;
        public String token = "";
        public Gson gson = new Gson();

        public Server(String ip, int port, String token, boolean logRequests) throws UnknownHostException {
            super(new InetSocketAddress(ip, port));
            this.logRequests = logRequests;
            // A restart on the same port must not wait for the old connections' TIME_WAIT.
            setReuseAddr(true);
            // The handshake resource descriptor includes the leading slash, so with token abc a
            // client must connect to the path /abc.
            this.token = "/" + token;
        }

        public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
            // A connection on any other path gets a short reply and is closed at once.
            if (!webSocket.getResourceDescriptor().equals(token)) {
                plugin.log("RCON: invalid token - connection refused");
                webSocket.send("Invalid token");
                webSocket.close();
                return;
            }
            plugin.log("RCON: client attached [" + webSocket.getRemoteSocketAddress().getHostString() + "]");
        }

        @Override
        public void onClose(WebSocket webSocket, int code, String reason, boolean remote) {
            plugin.log("RCON: client detached [" + webSocket.getRemoteSocketAddress().getHostString() + "]");

        }

        @Override
        public void onMessage(WebSocket webSocket, String message) {
            // The path is checked again for each message, so no command runs on a connection whose
            // descriptor differs from the token.
            if (!token.equals(webSocket.getResourceDescriptor())) {
                webSocket.close();
                return;
            }
            // Logging and JSON parsing run on a separate thread so the socket thread is not held.
            // A malformed message is only printed and gets no reply.
            new Thread(() -> {
                try {
                    if (logRequests) {
                        plugin.log("RCON: [" + webSocket.getRemoteSocketAddress().getHostString() + "] executed " + message);
                    }

                    GSonRconRequest request = gson.fromJson(message, GSonRconRequest.class);
                    // Bukkit commands must be dispatched on the main server thread, so the work is
                    // queued with zero delay to run on the next tick.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
                        ModelCommandSource commandSource = new ModelCommandSource();
                        Bukkit.getServer().dispatchCommand(commandSource, request.data);

                        GSonRconResponse response = new GSonRconResponse();
                        response.id = request.id;
                        // Copying the request id lets the client pair each reply with its request.
                        response.data = commandSource.getMessages();

                        webSocket.send(gson.toJson(response));

                    }, 0L);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }).start();
        }

        @Override
        public void onError(WebSocket webSocket, Exception e) {
            plugin.log("RCON: Connection error:");
            e.printStackTrace();
        }

        @Override
        public void onStart() {
            plugin.log("RCON: server is listening on " + getAddress().getHostString() + ":" + getPort());
        }
    }
}
