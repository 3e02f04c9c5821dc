/*
 * Runs a command as a named online player. Only an op caller may use it. Every word from args[2]
 * onward is joined with single spaces into one command line, which is dispatched with that player
 * as sender and echoed back to the caller. An offline name gets an error instead.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ExecCommand extends GenericCommand {
    public ExecCommand(Commands commands) {
        super(commands, "exec");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        if (!hasOp(sender)) {
            sender.sendMessage(ChatColor.RED + "IBC error: you must be an op");
            return;
        }
        // Needs the subcommand, a player name and at least one command word.
        if (args.length<3) {
            sender.sendMessage(ChatColor.RED + "IBC: Missing parameters");
            return;
        }
        getPlugin().getLogger().info("[IBC] " + sender.getName() + " used exec");
        OfflinePlayer offlinePlayer = sender.getServer().getOfflinePlayer(args[1]);
        if (offlinePlayer.isOnline()) {
            Player player = sender.getServer().getPlayer(args[1]);
            String output = args[2];
            // For args [exec, p1, say, hi], the output becomes "say hi".
            for (int i = 3; i < args.length; i++) {
                output = output + " " + args[i];
            }
            sender.getServer().dispatchCommand(player, output);
            sender.sendMessage(ChatColor.GREEN + "IBC Executed: " + output);
        } else {
            sender.sendMessage(ChatColor.RED + "IBC: Player is offline");
        }
    }
}
