/*
 * Echoes every argument from index 1 onward back to the sender, joined with spaces and with
 * ampersand color codes converted by TextUtil.colorize.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Util.TextUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class TellmeCommand extends GenericCommand {

    public TellmeCommand(Commands commands) {
        super(commands, "tellme");
    }

    public void execute(String[] args, CommandSender sender)
    {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "IBC: Missing parameters");
            return;
        }

        // The length check above guarantees that index 1 exists.
        String output = TextUtil.args2String(args, 1);
        output = TextUtil.colorize(output);
        sender.sendMessage(output);
    }
}
