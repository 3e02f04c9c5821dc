/*
 * Handles the /ibc command. The constructor registers each subcommand in the executor, runs its
 * reloadConfig once and adds it to the plugin's reloadables. onCommand picks a subcommand by the
 * first argument, checks its ibc.<name> permission and runs it with the full argument array. No
 * arguments shows help, and an unknown name gets an error.
 */
package eu.galvitec.rcon;

import eu.galvitec.rcon.Command.BroadcastCommand;
import eu.galvitec.rcon.Command.ExecCommand;
import eu.galvitec.rcon.Command.FreeSlotsCommand;
import eu.galvitec.rcon.Command.HeldRemoveCommand;
import eu.galvitec.rcon.Command.HelpCommand;
import eu.galvitec.rcon.Command.OpexecCommand;
import eu.galvitec.rcon.Command.OpexecLowerCommand;
import eu.galvitec.rcon.Command.PermissionIncrement;
import eu.galvitec.rcon.Command.ReloadCommand;
import eu.galvitec.rcon.Command.StatusCommand;
import eu.galvitec.rcon.Command.TellCommand;
import eu.galvitec.rcon.Command.TellmeCommand;
import eu.galvitec.rcon.Command.UtilCommand;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {
	
	private final Rcon plugin;
	static Logger log = Logger.getLogger("Minecraft");
    private eu.galvitec.rcon.Modules.CommandExecutor executor;

	public Commands(Rcon plugin) {
		this.plugin = plugin;

        // The executor must exist before the register calls below, since they all go through
        // getExecutor.
        executor = new eu.galvitec.rcon.Modules.CommandExecutor(plugin);

        getExecutor().register(new BroadcastCommand(this));
        getExecutor().register(new TellCommand(this));
        getExecutor().register(new ExecCommand(this));
        getExecutor().register(new OpexecCommand(this));
        getExecutor().register(new OpexecLowerCommand(this));
        getExecutor().register(new FreeSlotsCommand(this));
        getExecutor().register(new HeldRemoveCommand(this));
        getExecutor().register(new UtilCommand(this));
        getExecutor().register(new ReloadCommand(this));
        getExecutor().register(new HelpCommand(this));
        getExecutor().register(new StatusCommand(this));
        getExecutor().register(new PermissionIncrement(this));
        getExecutor().register(new TellmeCommand(this));

        // Runs after all registrations, so each subcommand is loaded once and tracked for later
        // reloads.
        for (String key : getExecutor().getRegistered()) {
            getExecutor().get(key).reloadConfig();
            plugin.getReloadables().add(getExecutor().get(key));
        }
    }

    public eu.galvitec.rcon.Modules.CommandExecutor getExecutor() {
        return executor;
    }

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Any other command routed here is ignored but still reported as handled, because the
		// method returns true.
		if (command.getName().equalsIgnoreCase("ibc")) {
            if (args.length == 0) {
                // Help runs here without a permission check and receives the empty args array.
                getExecutor().get("help").execute(args, sender);
            } else if (getExecutor().isRegistered(args[0])) {
                if(getExecutor().get(args[0]).hasPermission(sender)) {
                    // args still starts with the subcommand name, which is why each subcommand
                    // reads its parameters from index 1.
                    getExecutor().get(args[0]).execute(args, sender); // Execute command
                } else {
                    // The denial names the exact node, e.g. ibc.opexec.
                    sender.sendMessage(ChatColor.RED + "IBC error: you don't have permission: " + getExecutor().get(args[0]).getNode());
                }
            } else {
                sender.sendMessage(ChatColor.RED + "IBC: Unknown command, try /ibc help");
            }

			return true;
		}
		return true;
	}
}
