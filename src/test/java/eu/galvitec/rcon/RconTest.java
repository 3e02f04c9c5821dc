/*
 * Boots one server for the class, which loads and enables the plugin named by plugin.yml, then
 * drives every ibc subcommand and the websocket listener. A ModelCommandSource keeps its own
 * replies, but a player's messages only reach the server logger, so start copies each logged line
 * into log and helpers read it from an index taken before dispatch. Tests share the server,
 * players and config.yml, so each joins its own players; the three with the highest @Order values
 * rewrite config.yml, reload, disable and re-enable, and must follow the rest, which expect port
 * 8765 and token change-me.
 */
package eu.galvitec.rcon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.galvitec.rcon.Integration.IntegrationVaultAPI;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The jobs of the plug-in, run through the stand-in server as it loads and enables it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RconTest {

    /**
     * start() gives the plugin plugins/<name>/ under the working directory, so this path holds for
     * a plugin named IBC.
     */
    static final Path CONFIG = Paths.get("plugins/IBC/config.yml");
    /**
     * Written by the log handler, also off the test thread (logged waits for such lines); contains
     * on a copy-on-write list scans a snapshot.
     */
    static final List<String> log = new CopyOnWriteArrayList<>();
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        // Deleted so the plugin writes the bundled default, whose text editConfig expects, e.g.
        // port: 8765.
        Files.deleteIfExists(CONFIG);
        server = new Server();
        // Hooked before start() so the enable message is caught.
        server.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        server.start();
    }

    /** Runs a command line as an RCON sender would, and gives what it was sent. */
    static List<String> run(String line) {
        // A new sender per call keeps each list to this line's replies; an exception from the
        // command escapes run, which the opexec tests expect.
        ModelCommandSource sender = new ModelCommandSource();
        server.dispatchCommand(sender, line);
        return sender.getMessages();
    }

    /** Runs a command line as the player and gives what that player was sent meanwhile. */
    static List<String> runAs(String player, String line) {
        // Only lines logged after this mark count; the player must have joined, or the sender
        // passed is null.
        int from = log.size();
        server.dispatchCommand(server.getPlayer(player), line);
        return sentTo(player, from);
    }

    static List<String> sentTo(String player, int from) {
        List<String> sent = new ArrayList<>();
        for (String line : log.subList(from, log.size())) {
            if (line.startsWith("[" + player + "] ")) {
                // The prefix is the name plus 3 characters: "[Tom] hi" gives substring(6), "hi";
                // the name must match its case at join.
                sent.add(line.substring(player.length() + 3));
            }
        }
        return sent;
    }

    static void join(String... lines) {
        for (String line : lines) {
            // Replies are dropped, as this serves setup lines such as join, perm, op and give;
            // joining a name again replaces the player, losing its nodes, op and items.
            run(line);
        }
    }

    static void editConfig(String from, String to) throws Exception {
        String config = new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8);
        // Fails here when the text is absent, so a changed default doesn't slip by; replace
        // changes every occurrence, not only the first.
        assertTrue(config.contains(from));
        Files.write(CONFIG, config.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Waits up to 10 s for the line to be logged. */
    static boolean logged(String line) throws InterruptedException {
        for (int i = 0; i < 100 && !log.contains(line); i++) {
            Thread.sleep(100);
        }
        return log.contains(line);
    }

    static class Client extends WebSocketClient {
        /**
         * Filled on the client's thread; onClose queues "closed" after any messages, so their
         * order can be asserted.
         */
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        Client(String uri) throws Exception {
            super(new URI(uri));
        }

        public void onOpen(ServerHandshake handshake) {
        }

        public void onMessage(String message) {
            received.add(message);
        }

        public void onClose(int code, String reason, boolean remote) {
            received.add("closed");
        }

        public void onError(Exception e) {
        }

        String next() throws InterruptedException {
            return received.poll(10, TimeUnit.SECONDS);
        }
    }

    /** Connects once the listener answers, trying for up to 10 s; null if it never does. */
    static Client connect(String uri) throws Exception {
        for (int i = 0; i < 40; i++) {
            // A refused try returns false almost at once, so 40 tries 250 ms apart span about 10
            // s; a new Client each time, as a WebSocketClient connects only once.
            Client client = new Client(uri);
            if (client.connectBlocking(1, TimeUnit.SECONDS)) {
                return client;
            }
            Thread.sleep(250);
        }
        return null;
    }

    @Test
    void enableWritesDefaultConfigAndLogs() {
        assertTrue(Files.exists(CONFIG));
        assertTrue(log.contains("[IBC] Sample-Studio RCON plugin enabled"));
        // The default template holds both {USER} and {PERMISSION}; reloadAppliesNewConfig edits
        // one out to raise this warning.
        assertFalse(log.contains("Config permission-increment is not valid, this value should constains {USER} and {PERMISSION}"));
    }

    @Test
    void websocketRunsCommandAndRefusesWrongToken() throws Exception {
        Client client = connect("ws://127.0.0.1:8765/change-me");
        // The path is the token; the request carries an id and a command line, and the reply
        // repeats the id with the messages as an array, colour codes translated.
        client.send("{\"id\":7,\"data\":\"ibc tellme &aHi\"}");
        assertEquals("{\"id\":7,\"data\":[\"§aHi\"]}", client.next());
        client.close();

        Client intruder = connect("ws://127.0.0.1:8765/wrong");
        // The handshake itself succeeds; the wrong token gets a text reply, then a close.
        assertEquals("Invalid token", intruder.next());
        assertEquals("closed", intruder.next());
    }

    @Test
    void helpListsFivePerLine() {
        // Thirteen names, alphabetical, five per line: 5, 5, 3; the short last line gets no
        // colour, and full lines are green for the RCON sender, which holds every node.
        List<String> expected = Arrays.asList(
                "§aSample-Studio RCON plugin (c) sample-studio.example",
                "§aAvailable commands:",
                "§abroadcast exec free-slots held-remove help",
                "§aopexec opexec-lower permission-increment reload status",
                "tell tellme util");
        assertEquals(expected, run("ibc"));
        assertEquals(expected, run("ibc help"));

        // a full line takes its colour from the permission on its last name
        join("join Helen", "perm Helen add ibc.help");
        List<String> help = runAs("Helen", "ibc help");
        assertEquals("§abroadcast exec free-slots held-remove help", help.get(2));
        assertEquals("§copexec opexec-lower permission-increment reload status", help.get(3));
    }

    @Test
    void broadcastReachesEveryPlayerAndLogsRaw() {
        join("join Bea");
        int from = log.size();
        // The RCON sender gets nothing back; players get the translated text, the log the raw &c.
        assertTrue(run("ibc broadcast &cServer restart").isEmpty());
        assertEquals(Arrays.asList("§cServer restart"), sentTo("Bea", from));
        assertTrue(log.contains("[IBC] RCON broadcasted: &cServer restart"));
        assertEquals(Arrays.asList("§cIBC: Missing parameters"), run("ibc broadcast"));
    }

    @Test
    void tellReachesOnePlayer() {
        join("join Tom");
        int from = log.size();
        run("ibc tell Tom &aHello there");
        assertEquals(Arrays.asList("§aHello there"), sentTo("Tom", from));
        assertEquals(Arrays.asList("§cIBC: Player is offline"), run("ibc tell Nobody hi"));
        assertEquals(Arrays.asList("§cIBC: Missing parameters"), run("ibc tell Tom"));
    }

    @Test
    void tellmeAnswersTheSender() {
        // Only valid codes are translated: &e becomes §e, &Z stays.
        assertEquals(Arrays.asList("§eYes &Z"), run("ibc tellme &eYes &Z"));
        assertEquals(Arrays.asList("§cIBC: Missing parameters"), run("ibc tellme"));
    }

    @Test
    void execRunsAsThePlayerWithItsOwnRights() {
        join("join Ed", "perm Ed add ibc.exec");
        int from = log.size();
        // Ed lacks ibc.tellme: exec from RCON succeeds, but the inner command runs with Ed's
        // rights, so its refusal goes to Ed.
        assertEquals(Arrays.asList("§aIBC Executed: ibc tellme hi"), run("ibc exec Ed ibc tellme hi"));
        assertEquals(Arrays.asList("§cIBC error: you don't have permission: ibc.tellme"), sentTo("Ed", from));
        // A player sender also needs op, not just ibc.exec.
        assertEquals(Arrays.asList("§cIBC error: you must be an op"), runAs("Ed", "ibc exec Ed ibc tellme hi"));
        assertEquals(Arrays.asList("§cIBC: Missing parameters"), run("ibc exec Ed"));
        assertEquals(Arrays.asList("§cIBC: Player is offline"), run("ibc exec Nobody ibc tellme hi"));
    }

    @Test
    void opexecGrantsOpForOneDispatchOnly() {
        join("join Otto", "perm Otto add ibc.opexec", "join Olga", "op Olga");
        int from = log.size();
        // Otto is op only during the dispatch, so the inner tellme passes, then op is false again.
        assertEquals(Arrays.asList("§aIBC OpExecuted: ibc tellme hi"), run("ibc opexec Otto ibc tellme hi"));
        assertEquals(Arrays.asList("hi"), sentTo("Otto", from));
        assertFalse(server.getPlayer("Otto").isOp());
        // parseInt("x") in give throws through opexec, yet op is still taken back.
        assertThrows(NumberFormatException.class, () -> run("ibc opexec Otto give Otto DIAMOND x"));
        assertFalse(server.getPlayer("Otto").isOp());

        // Olga was op before, so op returns to its earlier value, not to false.
        run("ibc opexec Olga ibc tellme hi");
        assertTrue(server.getPlayer("Olga").isOp());
        assertEquals(Arrays.asList("§cIBC error: you must be an op"), runAs("Otto", "ibc opexec Otto ibc tellme hi"));
    }

    @Test
    void opexecLowerLowercasesTheLine() {
        join("join Lou");
        int from = log.size();
        assertEquals(Arrays.asList("§aIBC OpExecuted: ibc tellme hello world"), run("ibc opexec-lower Lou IBC TellMe Hello World"));
        assertEquals(Arrays.asList("hello world"), sentTo("Lou", from));
        assertFalse(server.getPlayer("Lou").isOp());
        // give uppercases the material anyway; "x" still fails the count parse, and op is taken
        // back.
        assertThrows(NumberFormatException.class, () -> run("ibc opexec-lower Lou give Lou diamond x"));
        assertFalse(server.getPlayer("Lou").isOp());
    }

    @Test
    void freeSlotsCountsEmptySlots() {
        join("join Fay", "give Fay DIAMOND 5");
        // Five diamonds fill one of 36 slots, leaving 35; an offline name answers 0, not an error.
        assertEquals(Arrays.asList("35"), run("ibc free-slots Fay"));
        assertEquals(Arrays.asList("0"), run("ibc free-slots Nobody"));
    }

    @Test
    void heldRemoveTakesFromTheHeldStack() {
        join("join Hal", "give Hal DIAMOND 5");
        // Replies read status, count removed, material, then 0 here. From 5 held: remove 2 leaves
        // 3; a wrong item, a non-number or over 64 removes nothing; asking 4 of 3 removes 0; no
        // count takes all 3 and empties slot 0.
        assertEquals(Arrays.asList("Removed:2:DIAMOND:0"), run("ibc held-remove Hal diamond:0 2"));
        assertEquals(Arrays.asList("Wrong item:0:DIAMOND:0"), run("ibc held-remove Hal STONE:0 1"));
        assertEquals(Arrays.asList("Wrong count:0:DIAMOND:0"), run("ibc held-remove Hal DIAMOND:0 x"));
        assertEquals(Arrays.asList("Wrong count:0:DIAMOND:0"), run("ibc held-remove Hal DIAMOND:0 65"));
        assertEquals(Arrays.asList("Removed:0:DIAMOND:0"), run("ibc held-remove Hal DIAMOND:0 4"));
        assertEquals(Arrays.asList("Removed:3:DIAMOND:0"), run("ibc held-remove Hal DIAMOND:0"));
        assertNull(server.getPlayer("Hal").getInventory().getContents()[0]);
        assertEquals(Arrays.asList("Player offline:0:0:0"), run("ibc held-remove Nobody DIAMOND:0"));
    }

    @Test
    void utilAnswersOps() {
        join("join Uma", "op Uma", "give Uma DIAMOND 1 3", "give Uma STONE 2");
        assertEquals(Arrays.asList("§aIBC util params: bukkitver, getmaterial, getmaterial-all, getid, playerlist"), run("ibc util"));
        assertEquals(Arrays.asList(server.getBukkitVersion()), run("ibc util bukkitver"));
        // getmaterial and getid describe slot 0, the held item: name or id 264, then durability 3
        // from give's fourth argument.
        assertEquals(Arrays.asList("DIAMOND:3"), runAs("Uma", "ibc util getmaterial"));
        assertEquals(Arrays.asList("264:3"), runAs("Uma", "ibc util getid"));
        runAs("Uma", "ibc util getmaterial-all");
        // This answer lands as a bare log line, without the [Uma] prefix, one material:durability
        // per stack.
        assertTrue(log.contains("DIAMOND:3,STONE:0"));
        assertEquals(Arrays.asList("IBC getmaterial: must be a player"), run("ibc util getmaterial"));

        // Built from the server, since other tests' players are online too; the order is join
        // order.
        List<String> names = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) {
            names.add("\"" + player.getName() + "\"");
        }
        assertEquals(Arrays.asList("[" + String.join(",", names) + "]"), run("ibc util playerlist"));

        server.getPlayer("Uma").setOp(false);
        server.getPlayer("Uma").addPermission("ibc.util");
        assertEquals(Arrays.asList("§cIBC error: you must be an op"), runAs("Uma", "ibc util bukkitver"));
    }

    @Test
    @Order(Integer.MAX_VALUE - 2)
    void reloadAppliesNewConfig() throws Exception {
        // Port, token and template change together; one reload must apply all three.
        editConfig("port: 8765", "port: 8766");
        editConfig("token: change-me", "token: new-token");
        editConfig("{PERMISSION}", "{NODE}");
        assertEquals(Arrays.asList("§aIBC: Reload complete"), run("ibc reload"));
        join("join Pia");
        // Without {PERMISSION} the template is rejected at use, with a reply to the sender and a
        // warning in the log.
        assertEquals(Arrays.asList("§cWrong plugin configuration"), run("ibc permission-increment Pia vip-{index} 1"));
        assertTrue(log.contains("Config permission-increment is not valid, this value should constains {USER} and {PERMISSION}"));

        Client client = connect("ws://127.0.0.1:8766/new-token");
        client.send("{\"id\":1,\"data\":\"ibc tellme moved\"}");
        assertEquals("{\"id\":1,\"data\":[\"moved\"]}", client.next());
        client.close();

        // Replaces every "enable: true"; logged waits for the message rather than checking once.
        editConfig("enable: true", "enable: false");
        run("ibc reload");
        assertTrue(logged("[IBC] RCON listener is disabled"));
        // A single attempt, not connect(), so a refusal fails within 1 s instead of retrying.
        assertFalse(new Client("ws://127.0.0.1:8766/new-token").connectBlocking(1, TimeUnit.SECONDS));
    }

    @Test
    void statusIsOneJsonLine() {
        join("join Sam");
        String status = run("ibc status").get(0);
        assertTrue(status.startsWith("{\"plugin-version\":\"1.0.3\",\"max-players\":20,\"whitelist\":false,\"players\":{"));
        assertTrue(status.contains("\"Sam\":{\"group\":null,\"hidden\":false}"));
    }

    @Test
    void permissionIncrementGrantsTheFirstMissingNode() {
        join("join Ivy");
        // With highest index 1: call one finds vip-0 missing and runs perm Ivy add vip-0 through
        // exec, hence Done, the exec line and 1; call two grants vip-1; call three finds both set
        // and answers just 0.
        assertEquals(Arrays.asList("Done: perm Ivy add vip-0", "§aIBC Executed: perm Ivy add vip-0", "1"),
                run("ibc permission-increment Ivy vip-{index} 1"));
        assertEquals("1", run("ibc permission-increment Ivy vip-{index} 1").get(2));
        assertEquals(Arrays.asList("0"), run("ibc permission-increment Ivy vip-{index} 1"));
        assertTrue(server.getPlayer("Ivy").isPermissionSet("vip-1"));

        assertEquals(Arrays.asList("§aIBC permission-increment params: user permission-{index} index"), run("ibc permission-increment Ivy vip-{index}"));
        assertEquals(Arrays.asList("§cIBC error: index is not a number"), run("ibc permission-increment Ivy vip-{index} x"));
        assertEquals(Arrays.asList("§cIBC error: permission parameter does not contains {index}"), run("ibc permission-increment Ivy vip 1"));
        assertEquals(Arrays.asList("§cIBC error: player Nobody is not available"), run("ibc permission-increment Nobody vip-{index} 1"));
        join("perm Ivy add ibc.permission-increment");
        // Ivy holds the node but isn't op, so she is refused.
        assertEquals(Arrays.asList("§cIBC error: you must be an op"), runAs("Ivy", "ibc permission-increment Ivy vip-{index} 1"));
    }

    @Test
    void routingChecksNameAndPermission() {
        assertEquals(Arrays.asList("§cIBC: Unknown command, try /ibc help"), run("ibc nothing"));
        join("join Rex");
        // Each subcommand needs ibc.<name>; Rex gets ibc.tellme only in the next line.
        assertEquals(Arrays.asList("§cIBC error: you don't have permission: ibc.tellme"), runAs("Rex", "ibc tellme hi"));
        join("perm Rex add ibc.tellme");
        // Subcommand names match in any case.
        assertEquals(Arrays.asList("hi"), runAs("Rex", "ibc TELLME hi"));
    }

    @Test
    void vaultPermissionsServeOtherPlugins() {
        join("join Val", "perm Val add some.node");
        // Both hand out the provider the server registered, which answers from granted nodes.
        assertSame(Rcon.getPermissions(), IntegrationVaultAPI.getPermissions());
        assertTrue(IntegrationVaultAPI.getPermissions().has(server.getPlayer("Val"), "some.node"));
    }

    @Test
    @Order(Integer.MAX_VALUE - 1)
    void disableStopsTheListener() throws Exception {
        // Undoes the previous test's edit, so reload restarts the listener on 8766 with new-token.
        editConfig("enable: false", "enable: true");
        run("ibc reload");
        // Proves the listener is up before disabling.
        connect("ws://127.0.0.1:8766/new-token").close();
        Rcon.plugin.onDisable();
        assertTrue(log.contains("[IBC] Sample-Studio RCON plugin disabled"));
        Thread.sleep(1000);
        assertFalse(new Client("ws://127.0.0.1:8766/new-token").connectBlocking(1, TimeUnit.SECONDS));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void enableGoesOnWithoutPermissionProvider() {
        server.getServicesManager().unregister(Rcon.getPermissions());
        Rcon.plugin.onEnable();
        // lastIndexOf finds this enable, which must come after the first disable message.
        assertTrue(log.lastIndexOf("[IBC] Sample-Studio RCON plugin enabled") > log.indexOf("[IBC] Sample-Studio RCON plugin disabled"));
        Rcon.plugin.onDisable();
    }
}
