// Stand-in for a Minecraft server running Bukkit (stubs/), not a game: it loads the plug-in that plugin.yml on
// the classpath names, reads console lines from standard input, and has a few built-in commands that stand
// in for the game: join, give, op, deop, perm (a permissions plug-in's command) and stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final BukkitScheduler scheduler = new BukkitScheduler(logger);
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;

    /** The console: op, with every permission; what it is sent is printed. */
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            logger.info(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean isOp() {
            return true;
        }

        public boolean hasPermission(String node) {
            return true;
        }

        public Server getServer() {
            return Server.this;
        }
    };

    public Server() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println(record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            public void flush() {
                System.out.flush();
            }

            public void close() {
            }
        });
        // The permissions plug-in behind Vault: it answers from the nodes granted to the player.
        servicesManager.register(Permission.class, new Permission() {
            public boolean has(Player player, String permission) {
                return player.isPermissionSet(permission);
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String command = line.trim();
            if (!command.isEmpty()) {
                server.scheduler.scheduleSyncDelayedTask(server.plugin, () -> server.dispatchCommand(server.console, command), 0);
            }
        }
    }

    /** Loads the plug-in that plugin.yml names, with the data folder plugins/<name>/, and enables it. */
    public void start() throws Exception {
        Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(command.toString(), new PluginCommand(command.toString()));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.initialize(name, new File("plugins", name), commands);
        scheduler.runOnMainThread(plugin::onEnable);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String label = words[0].toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = commands.get(label);
        if (command != null) {
            // Calls the executor directly: unlike Bukkit, no plugin.yml permission or enabled
            // check is made, and an exception comes through as is, not wrapped in a
            // CommandException.
            return command.getExecutor().onCommand(sender, command, words[0], args);
        }
        if (label.equals("stop")) {
            plugin.onDisable();
            System.exit(0);
        }
        if (label.equals("join") && args.length == 1) {
            players.put(args[0].toLowerCase(), new Player(args[0]));
            broadcastMessage(args[0] + " joined the game");
            return true;
        }
        Player player = args.length > 0 ? getPlayer(args[0]) : null;
        if (player == null) {
            sender.sendMessage("Unknown command or player: " + commandLine);
            return false;
        }
        if (label.equals("give") && args.length >= 2) {
            int amount = args.length > 2 ? Integer.parseInt(args[2]) : 1;
            short durability = args.length > 3 ? Short.parseShort(args[3]) : 0;
            player.getInventory().addItem(new ItemStack(Material.valueOf(args[1].toUpperCase()), amount, durability));
        } else if (label.equals("op") || label.equals("deop")) {
            player.setOp(label.equals("op"));
        } else if (label.equals("perm") && args.length == 3 && args[1].equals("add")) {
            player.addPermission(args[2]);
        } else {
            sender.sendMessage("Unknown command or player: " + commandLine);
            return false;
        }
        sender.sendMessage("Done: " + commandLine);
        return true;
    }

    public void broadcastMessage(String message) {
        // Sends to every player and returns nothing; Bukkit's returns how many received it and
        // reaches only holders of bukkit.broadcast.user.
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    /** The online player of that name, any case; null for one who is not online. */
    public Player getPlayer(String name) {
        // Exact name in any case; Bukkit's getPlayer also falls back to a name prefix.
        return players.get(name.toLowerCase());
    }

    /** Answers for any name: the online player, or one who is offline. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        return player != null ? player : () -> false;
    }

    public Player[] getOnlinePlayers() {
        synchronized (players) {
            return players.values().toArray(new Player[0]);
        }
    }

    public int getMaxPlayers() {
        // Fixed at 20; Bukkit reads it from the server's settings.
        return 20;
    }

    public boolean hasWhitelist() {
        return false;
    }

    public String getBukkitVersion() {
        return "stand-in-1.0";
    }

    public Logger getLogger() {
        return logger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
