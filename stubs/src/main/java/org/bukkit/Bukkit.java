// Stand-in for the Bukkit API (stubs/): static access to the one stand-in Server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server server) {
        // Overwrites any earlier server, unlike Bukkit, which throws once one is set.
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Player[] getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static int getMaxPlayers() {
        return server.getMaxPlayers();
    }

    public static boolean hasWhitelist() {
        return server.hasWhitelist();
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }
}
