/*
 * Reports server status as one JSON text message. The message holds the plugin version, the max
 * player count, the whitelist flag and an object keyed by player name for each player from
 * PlayerList. Each player entry holds a group and a hidden flag.
 */
package eu.galvitec.rcon.Command;

import com.google.gson.JsonObject;

import eu.galvitec.rcon.Commands;
import eu.galvitec.rcon.Rcon;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.kaziu687.UcmsCompat.PlayerList;

public class StatusCommand extends GenericCommand {
    public StatusCommand(Commands commands) {
        super(commands, "status");
    }

    @Override
    public void execute(String[] args, CommandSender sender) {
        JsonObject object = new JsonObject();

        object.addProperty("plugin-version", Rcon.version);
        object.addProperty("max-players", Bukkit.getMaxPlayers());

        object.addProperty("whitelist", Bukkit.hasWhitelist());

        JsonObject players = new JsonObject();
        Player[] playerlist = PlayerList.getPlayerList();

        // Build player list json
        for (Player player : playerlist) {
            JsonObject player_object = new JsonObject();

            String pex_player_group = null;

            player_object.addProperty("group", pex_player_group);

            player_object.addProperty("hidden", false);
            // Player names serve as object keys, so two entries with the same name would keep only
            // the last one.
            players.add(player.getName(), player_object);
        }
        object.add("players", players);

        // Sent as compact JSON on one line, e.g.
        // {"plugin-version":"1.0.3","max-players":20,"whitelist":false,"players":{}} when nobody
        // is listed.
        sender.sendMessage(object.toString());
    }
}
