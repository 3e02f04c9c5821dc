/*
 * Grants a player the first permission they lack in a numbered series. Only an op caller may use
 * it. The pattern in args[2] is tried with {index} replaced by 0 up to the given index, and each
 * permission the player already has, checked through the Vault permission service, is skipped. For
 * the first missing one, the configured permission-increment command runs. It replies 1 when a
 * command ran and 0 when every permission was already held.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Rcon;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PermissionIncrement extends GenericCommand {

    public PermissionIncrement(Commands commands) {
        super(commands, "permission-increment");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        if (!hasOp(sender)) {
            sender.sendMessage(ChatColor.RED + "IBC error: you must be an op");
            return;
        }

        // Check command arguments count
        if (args.length < 4) {
            sender.sendMessage(ChatColor.GREEN + "IBC permission-increment params: " +
                    "user permission-{index} index");
            return;
        }

        // Check if index is number
        if (!isNumeric(args[3])) {
            sender.sendMessage(ChatColor.RED + "IBC error: index is not a number");
            return;
        }

        // Check correction of permission format
        if (!args[2].contains("{index}")) {
            sender.sendMessage(ChatColor.RED + "IBC error: permission parameter does not contains {index}");
            return;
        }

        // Check if player is on server
        Player player = sender.getServer().getPlayer(args[1]);
        if (player == null) {
            sender.sendMessage(ChatColor.RED + "IBC error: player " + args[1] + " is not available");
            return;
        }

        // checkPermissionCommand also logs a warning each time the template lacks {USER} or
        // {PERMISSION}.
        if (Rcon.checkPermissionCommand()) {
            boolean increased = false;

            // The upper bound is inclusive, so index 3 checks 0, 1, 2 and 3. A negative index runs
            // no iterations and replies 0.
            for (int i = 0; i <= Integer.valueOf(args[3]); i++) {
                String perm = args[2].replace("{index}", String.valueOf(i));
                if (Rcon.getPermissions().has(player, perm)) {
                    continue;
                }
                increased = true;

                // This variable should contains correct permission increasing command
                perm = Rcon.Config.get("modules").getString("permission-increment").replace("{USER}", player.getName()).replace("{PERMISSION}", perm);

                // The command is dispatched as the calling sender, not as the player. The loop
                // then breaks, so one call grants at most one step.
                sender.getServer().dispatchCommand(sender, perm);
                sender.sendMessage(ChatColor.GREEN + "IBC Executed: " + perm);
                break;
            }

            if (increased) {
                sender.sendMessage("1");
            } else {
                sender.sendMessage("0");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Wrong plugin configuration");
        }
    }

    /**
     * Accepts only text that Integer.parseInt reads, so "3" passes while "3.0" or values beyond
     * int range fail.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
