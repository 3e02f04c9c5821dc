/*
 * Performs the same temporary-op run as opexec, except that the whole joined command line,
 * arguments included, is lowercased before dispatch. The caller must be op and the target must be
 * online. A target who was not op before is deopped again in a finally block after the command
 * runs.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OpexecLowerCommand extends GenericCommand {

    public OpexecLowerCommand(Commands commands) {
        super(commands, "opexec-lower");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        if (!hasOp(sender)) {
            sender.sendMessage(ChatColor.RED + "IBC error: you must be an op");
            return;
        }
        if (args.length<3) {
            sender.sendMessage(ChatColor.RED + "IBC: Missing parameters");
            return;
        }
        getPlugin().getLogger().info("[IBC] " + sender.getName() + " used opexec-lower");
        // The online check uses the offline-player lookup, and getPlayer then fetches the live
        // player by the same name.
        OfflinePlayer offlinePlayer = sender.getServer().getOfflinePlayer(args[1]);
        if (offlinePlayer.isOnline()) {
            Player player = sender.getServer().getPlayer(args[1]);
            String output = args[2];
            for (int i = 3; i < args.length; i++) {
                output = output + " " + args[i];
            }
            // Everything is lowercased, so "say Hello World" becomes "say hello world" and
            // mixed-case arguments such as names lose their case.
            output = output.toLowerCase();

            // Only a target who lacked op before gets the grant reversed.
            boolean wasOp = false;
            if (player.isOp()) {
                wasOp = true;
            } else {
                getPlugin().getLogger().info("[IBC] OpExec: temp-opped " + player.getName());
                player.setOp(true);
            }

            try {
                sender.getServer().dispatchCommand(player, output);
                sender.sendMessage(ChatColor.GREEN + "IBC OpExecuted: " + output);
            } finally {
                if (!wasOp) {
                    getPlugin().getLogger().info("[IBC] OpExec: deopped " + player.getName());
                    player.setOp(false);
                }
            }
        } else {
            sender.sendMessage(ChatColor.RED + "IBC: Player is offline");
        }
    }
}
