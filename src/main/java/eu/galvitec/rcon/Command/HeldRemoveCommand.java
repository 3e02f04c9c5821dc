/*
 * Takes items from the stack an online player holds, but only when the held item matches the given
 * material:durability text. It answers with a colon-separated status line such as
 * "Removed:5:STONE:0" that names the count removed. Without a count argument, the whole held
 * amount is the count. Counts outside 1 to 64 get a wrong-count reply.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;

import org.apache.commons.lang.NumberUtils;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HeldRemoveCommand extends GenericCommand {

    public HeldRemoveCommand(Commands commands) {
        super(commands, "held-remove");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        if (args.length<3) {
            sender.sendMessage("IBC: Missing parameters, use: ibc held-remove <player> <material:subid> ?<count>");
            return;
        }

        OfflinePlayer offlinePlayer = sender.getServer().getOfflinePlayer(args[1]);
        if (offlinePlayer.isOnline()) {
            Player player = sender.getServer().getPlayer(args[1]);
            ItemStack item = player.getItemInHand();
            String itemCount = "0";
            if (args.length == 3) {
                itemCount = item.getAmount() + "";
            } else {
                itemCount = args[3];
            }
            // Built as the Material name, a colon and the durability, e.g. STONE:0. It is compared
            // with args[2] ignoring case, so stone:0 also matches.
            String heldItemId = Material.getMaterial(item.getTypeId()) + ":" + item.getDurability();
            if (heldItemId.equalsIgnoreCase(args[2])) {
                // A count that is not a whole number in int range reads as 0, a wrong count.
                if (NumberUtils.stringToInt(itemCount, 0) != 0) {
                    // Accepted counts run from 1 to 64 inclusive.
                    if ((Integer.parseInt(itemCount) > 0) && (Integer.parseInt(itemCount) < 65)) {
                        // If the stack holds fewer items than the count, nothing is removed and
                        // the reply reports 0.
                        if (item.getAmount() >= Integer.parseInt(itemCount)) {
                            if (item.getAmount() == Integer.parseInt(itemCount)) {
                                // Taking the exact amount clears the hand rather than leaving a
                                // zero-size stack. For example, with 10 held, a count of 10 clears
                                // the hand and a count of 4 leaves 6.
                                player.setItemInHand(null);
                            } else {
                                item.setAmount(item.getAmount() - Integer.parseInt(itemCount));
                            }
                            sender.sendMessage("Removed:" + Integer.parseInt(itemCount) + ":" + Material.getMaterial(item.getTypeId()) + ":" + item.getDurability());
                            getPlugin().getLogger().info("[IBC] held-remove: player " + sender.getName() + " removed " + heldItemId + " (" + itemCount + "x) from " + player.getName());
                        } else {
                            sender.sendMessage("Removed:0:" + Material.getMaterial(item.getTypeId()) + ":" + item.getDurability());
                        }
                    } else {
                        sender.sendMessage("Wrong count:0:" + Material.getMaterial(item.getTypeId()) + ":" + item.getDurability());
                    }
                } else {
                    sender.sendMessage("Wrong count:0:" + Material.getMaterial(item.getTypeId()) + ":" + item.getDurability());
                }
            } else {
                // On a mismatch the reply carries the held id, so the caller sees what is actually
                // held.
                sender.sendMessage("Wrong item:0:" + heldItemId);
            }
        } else {
            // The offline reply keeps the same four-field shape, filled with zeros.
            sender.sendMessage("Player offline:0:0:0");
        }
    }
}
