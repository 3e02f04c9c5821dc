/*
 * Prints a header and then each registered subcommand name, five per chat line. Each full line is
 * colored green or red by whether the sender holds the permission of the subcommand that completed
 * that line.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class HelpCommand extends GenericCommand {

    public HelpCommand(Commands commands) {
        super(commands,"help");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        sender.sendMessage(ChatColor.GREEN + "Sample-Studio RCON plugin (c) sample-studio.example");
        sender.sendMessage(ChatColor.GREEN + "Available commands:");
        sendSubcommands(getCommands().getExecutor().getRegistered(), sender);
    }

    public void sendSubcommands(Set<String> list, CommandSender sender) {
        List<String> helpCommands = new ArrayList<>();
        // Names come out in the iteration order of the registered set.
        list.forEach((cmd) -> {
            ChatColor color = ChatColor.RED;
            if (getCommands().getExecutor().get(cmd).hasPermission(sender)) {
                color = ChatColor.GREEN;
            }
            helpCommands.add(cmd);
            // A line is flushed once it holds five names, so 12 names give two lines of five and a
            // leftover line of two.
            if (helpCommands.size() > 4) {
                sender.sendMessage(color + TextUtil.args2String(helpCommands, 0));
                helpCommands.clear();
            }
        });
        // Send the commands left over from an incomplete last line
        if (!helpCommands.isEmpty()) {
            sender.sendMessage(TextUtil.args2String(helpCommands, 0));
        }
    }
}
