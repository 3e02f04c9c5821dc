/*
 * Registry of commands keyed by the name each command reports. register keeps the first command
 * for a name and only logs later duplicates, while lookups lowercase the queried name.
 */
package eu.galvitec.rcon.Modules;

import eu.galvitec.rcon.Command.GenericCommand;
import eu.galvitec.rcon.Rcon;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class CommandExecutor {

    private Rcon plugin;
    private HashMap<String, GenericCommand> commands;

    public CommandExecutor(Rcon plugin) {
        this.plugin = plugin;
        this.commands = new HashMap<String, GenericCommand>();
    }

    public Rcon getPlugin() {
        return plugin;
    }

    public void register(GenericCommand command) {
        if (!commands.containsKey(command.getName()))
        {
            // Names are stored exactly as getName returns them, but get and isRegistered lowercase
            // their query, so only lowercase names can be matched.
            commands.put(command.getName(), command);
        } else {
            getPlugin().getLogger().info("Command executor " + command.getName() + " already defined");
        }
    }

    public GenericCommand get(String name)
    {
        return commands.get(name.toLowerCase());
    }

    public boolean isRegistered(String name) {
        return commands.containsKey(name.toLowerCase());
    }

    public Set<String> getRegistered() {
        // Returns a sorted copy, so callers can change it without touching the registry.
        return new TreeSet<String>(commands.keySet());
    }
}
