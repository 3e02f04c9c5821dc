/*
 * Sends a colorized message to another online player: args[1] names the target, and every argument
 * from index 2 on is joined with spaces and has its ampersand color codes converted before
 * delivery.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Util.TextUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class TellCommand extends GenericCommand {

    public TellCommand(Commands commands) {
        super(commands, "tell");
    }

    public void execute(String[] args, CommandSender sender) {

        // The message starts at index 2 and the target sits at index 1, so at least three entries
        // are needed.
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "IBC: Missing parameters");
            return;
        }

        getPlugin().getLogger().info("[IBC] Tell: " + sender.getName());

        if (sender.getServer().getOfflinePlayer(args[1]).isOnline()) {
            String output = TextUtil.args2String(args, 2);
            output = TextUtil.colorize(output);
            sender.getServer().getPlayer(args[1]).sendMessage(output);
        } else {
            sender.sendMessage(ChatColor.RED + "IBC: Player is offline");
        }

    }
}
