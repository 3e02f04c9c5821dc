/*
 * Op-only diagnostic command that picks an action by args[1], compared case-insensitively. It
 * reports the server API version, the item in hand as material or numeric id with durability, a
 * comma-separated inventory listing, or the online player names. The item actions require the
 * sender to be a Player; the others accept any sender.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class UtilCommand extends GenericCommand {
    public UtilCommand(Commands commands) {
        super(commands, "util");
    }

    public void execute(String[] args, CommandSender sender) {

        // The op check runs before everything else, including the usage listing, so a non-op only
        // ever gets this error.
        if (!hasOp(sender)) {
            sender.sendMessage(ChatColor.RED + "IBC error: you must be an op");
            return;
        } else if (args.length < 2) {
            sender.sendMessage(ChatColor.GREEN + "IBC util params: bukkitver, getmaterial, getmaterial-all, getid, playerlist");
        } else if (args[1].equalsIgnoreCase("bukkitver")) {
            sender.sendMessage(Bukkit.getBukkitVersion());
        } else if (args[1].equalsIgnoreCase("getmaterial")) {
            if (sender instanceof Player) {
                Player player = sender.getServer().getPlayer(sender.getName());
                ItemStack item = player.getItemInHand();
                // The empty-string prefix makes the whole expression a string concatenation,
                // giving the form NAME:durability.
                sender.sendMessage("" + Material.getMaterial(item.getTypeId()) + ":" + item.getDurability());
            } else {
                sender.sendMessage("IBC getmaterial: must be a player");
            }
        } else if (args[1].equalsIgnoreCase("getmaterial-all")) {
            if (sender instanceof Player) {
                Player player = sender.getServer().getPlayer(sender.getName());
                Inventory playerInventory = player.getInventory();
                String playerInventoryString = "";
                // Empty slots are null or AIR and are skipped; the first kept item starts the
                // string and later ones follow a comma, so there is no leading comma.
                for (ItemStack i : playerInventory.getContents()) {
                    if (i != null && i.getType() != Material.AIR) {
                        if (playerInventoryString.equals("")) {
                            playerInventoryString = Material.getMaterial(i.getTypeId()) + ":" + i.getDurability();
                        } else {
                            playerInventoryString = playerInventoryString + "," + Material.getMaterial(i.getTypeId()) + ":" + i.getDurability();
                        }
                    }
                }
                // The listing goes to the plugin log, not to the sender, so this branch sends the
                // sender no reply.
                getPlugin().getLogger().info(playerInventoryString);
            } else {
                sender.sendMessage("IBC getmaterial-all: must be a player");
            }
        } else if (args[1].equalsIgnoreCase("getid")) {
            if (sender instanceof Player) {
                Player player = sender.getServer().getPlayer(sender.getName());
                ItemStack item = player.getItemInHand();
                // Unlike getmaterial, this prints the raw numeric type id instead of the material
                // name.
                sender.sendMessage("" + item.getTypeId() + ":" + item.getDurability());
            } else {
                sender.sendMessage("IBC getmaterial: must be a player");
            }
        }else if (args[1].equalsIgnoreCase("playerlist")) {
            // getOnlinePlayers is assigned to an array here, so this code depends on the API form
            // that returns Player[].
            Player[] playerlist = Bukkit.getOnlinePlayers();
            List<String> list = new ArrayList<>();
            String out = "[]";
            for(Player player : playerlist){
                list.add(player.getName());
            }
            // This builds a JSON-style array: for players A and B the join gives A","B, and the
            // wrapping yields ["A","B"]. With nobody online the initial [] is kept, since wrapping
            // an empty join would give [""].
            if(list.size() > 0){
                out = String.join("\",\"", list);
                out = "[\"" + out + "\"]";
            }
            sender.sendMessage(out);
        } else {
            sender.sendMessage(ChatColor.RED + "IBC util: not exists");
        }
    }
}
