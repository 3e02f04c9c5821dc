// Stand-in for the UcmsCompat player list helper (stubs/): the online players.
package pl.kaziu687.UcmsCompat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerList {
    public static Player[] getPlayerList() {
        return Bukkit.getOnlinePlayers();
    }
}
