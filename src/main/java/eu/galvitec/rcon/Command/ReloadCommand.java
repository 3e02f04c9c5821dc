/*
 * Reloads the shared configuration first and then calls reloadConfig on each registered
 * reloadable, so modules and subcommands read the fresh values. It then confirms to the sender.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Modules.IReloadable;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class ReloadCommand extends GenericCommand {

    public ReloadCommand(Commands commands) {
        super(commands,"reload");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        getPlugin().getConfiguration().reload();
        getPlugin().getReloadables().forEach(IReloadable::reloadConfig);
        sender.sendMessage(ChatColor.GREEN + "IBC: Reload complete");
    }
}
