/*
 * Base of each ibc subcommand. It keeps the lowercased subcommand name and the owning Commands,
 * and derives the permission node "ibc.<name>" from that name. It reaches the plugin through the
 * Commands executor. Subclasses supply execute and may override the empty reloadConfig.
 */
package eu.galvitec.rcon.Command;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Modules.IReloadable;
import eu.galvitec.rcon.Rcon;

import org.bukkit.command.CommandSender;

public abstract class GenericCommand implements IReloadable {
    private String name;

    private Commands commands;

    public GenericCommand(Commands commands, String name) {
        this.commands = commands;
        // Lowercased, so a name given as "Free-Slots" yields the node ibc.free-slots.
        this.name = name.toLowerCase();
    }

    public boolean hasPermission(CommandSender sender) {
        if (sender.hasPermission(getNode())) {
         return true;
        } else {
            return false;
        }
    }

    public boolean hasOp(CommandSender sender) {
        if (sender.isOp()) {
            return true;
        } else {
            return false;
        }
    }

    public Rcon getPlugin() {
        return getCommands().getExecutor().getPlugin();
    }

    public Commands getCommands() {
        return commands;
    }

    public String getName() {
        return name;
    }

    public String getNode() {
        return "ibc." + name;
    }

    public abstract void execute(String[] args, CommandSender sender);

    @Override
    public void reloadConfig() {

    }
}
