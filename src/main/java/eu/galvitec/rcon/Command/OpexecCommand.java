/*
 * Runs a command as a named online player with op rights. Only an op caller may use it. The words
 * from args[2] onward are joined into one command line. The target is given op if they lack it,
 * the line is dispatched as that player, and op is taken back afterwards. A player who was already
 * op keeps it.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OpexecCommand extends GenericCommand {
    public OpexecCommand(Commands commands) {
        super(commands, "opexec");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        if (!hasOp(sender)) {
            sender.sendMessage(ChatColor.RED + "IBC error: you must be an op");
            return;
        }
        // Needs the subcommand, a target name and at least one command word.
        if (args.length<3) {
            sender.sendMessage(ChatColor.RED + "IBC: Missing parameters");
            return;
        }
        Player player;
        getPlugin().getLogger().info("[IBC] " + sender.getName() + " used opexec");
        OfflinePlayer offlinePlayer = sender.getServer().getOfflinePlayer(args[1]);
        if (offlinePlayer.isOnline()) {
            player = sender.getServer().getPlayer(args[1]);
            String output = args[2];
            for (int i = 3; i < args.length; i++) {
                output = output + " " + args[i];
            }

            // Records the prior op state, so the finally block only reverses a grant made here.
            boolean wasOp = false;
            if (player.isOp()) {
                wasOp = true;
            } else {
                getPlugin().getLogger().info("[IBC] OpExec: temp-opped " + player.getName());
                player.setOp(true);
            }

            // The finally block deops even when dispatching throws, so a temporary op is not left
            // in place.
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
