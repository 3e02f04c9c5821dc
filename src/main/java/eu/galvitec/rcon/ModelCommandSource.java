/*
 * Serves as the sender handed to one dispatched command line: the dispatch writes replies into it,
 * and the caller reads them back afterwards through getMessages.
 */
package eu.galvitec.rcon;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * The RCON client's command sender: keeps every message sent to it, in order, and acts with the
 * console's rights, since the token already let the client in.
 */
public class ModelCommandSource implements CommandSender {

    private List<String> messages = new ArrayList<String>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        // The list itself, not a copy, so messages sent later still appear in it.
        return messages;
    }

    @Override
    public String getName() {
        return "RCON";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }
}
