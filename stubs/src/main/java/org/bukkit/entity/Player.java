// Stand-in for the Bukkit API (stubs/): an online player with 36 slots, the first one held.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private final Set<String> granted = new HashSet<>();
    private final Inventory inventory = new Inventory(36);
    private boolean op;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // Logs "[name] message" to the server logger, where Bukkit sends it to the player's
        // client.
        getServer().getLogger().info("[" + name + "] " + message);
    }

    @Override
    public boolean isOnline() {
        return getServer().getPlayer(name) == this;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** True for a node granted to this player, or for an op (the default of nodes no plug-in declares). */
    @Override
    public boolean hasPermission(String node) {
        return op || isPermissionSet(node);
    }

    /** True only for a node granted to this player. */
    public boolean isPermissionSet(String node) {
        return granted.contains(node);
    }

    public void addPermission(String node) {
        granted.add(node);
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        // Always slot 0; Bukkit gives the selected hotbar slot.
        ItemStack held = inventory.getContents()[0];
        return held == null ? new ItemStack(Material.AIR, 0) : held;
    }

    public void setItemInHand(ItemStack item) {
        inventory.getContents()[0] = item;
    }
}
