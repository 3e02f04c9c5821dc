/*
 * Broadcasts the text after the subcommand word to every online player, first logging it with the
 * sender's name and then applying color codes through TextUtil.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Util.TextUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class BroadcastCommand extends GenericCommand {
    public BroadcastCommand(Commands commands) {
        super(commands, "broadcast");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        // args[0] is the subcommand name itself, so a message needs at least one more word.
        if (args.length<2) {
            sender.sendMessage(ChatColor.RED + "IBC: Missing parameters");
            return;
        }

        String output = TextUtil.args2String(args, 1);
        getPlugin().log(sender.getName() + " broadcasted: " + output);
        // Colorizing comes after logging, so the log keeps the text as typed.
        output = TextUtil.colorize(output);
        getPlugin().getServer().broadcastMessage(output);
    }
}
