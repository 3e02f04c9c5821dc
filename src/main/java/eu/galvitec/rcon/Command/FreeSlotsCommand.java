/*
 * Counts the empty slots in an online player's inventory and sends the count back as a bare
 * number, which the caller can parse. An offline or unknown player is answered with 0 rather than
 * an error.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class FreeSlotsCommand extends GenericCommand {
    public FreeSlotsCommand(Commands commands) {
        super(commands, "free-slots");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        if (args.length<2) {
            sender.sendMessage("IBC: Missing parameters, use: ibc free-slots <player>");
            return;
        }
        OfflinePlayer offlinePlayer = sender.getServer().getOfflinePlayer(args[1]);

        if (offlinePlayer.isOnline()) {
            Player player = sender.getServer().getPlayer(args[1]);
            Inventory playerInventory = player.getInventory();

            int playerFreeSlots = 0;
            // An empty slot can show up as null or as an AIR stack, so both count as free.
            for (ItemStack i : playerInventory.getContents()) {
                if (i==null) {
                    playerFreeSlots++;
                } else if (i.getType() == Material.AIR) {
                    playerFreeSlots++;
                }
            }
            // Only the number is sent, with no prefix or color.
            sender.sendMessage(playerFreeSlots + "");
        } else {
            sender.sendMessage("0");
        }
    }
}
