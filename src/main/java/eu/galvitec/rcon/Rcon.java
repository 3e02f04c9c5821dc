/*
 * Plugin entry point. On enable it stores itself in a static field, looks up the Vault permission
 * service, wires the ibc command and loads configuration. It then starts the WebSocket module and
 * schedules an async task that calls restartIfNeed on it repeatedly. On disable it clears the
 * reconnect flag and turns the module off. Static fields expose the config, the permissions and
 * the logger to commands.
 */
package eu.galvitec.rcon;

import com.google.common.collect.Sets;

import eu.galvitec.rcon.Modules.Configuration;
import eu.galvitec.rcon.Modules.IReloadable;
import eu.galvitec.rcon.Modules.ModuleWSRcon;

import java.util.Set;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Rcon extends JavaPlugin {

  /**
   * These static initializers call Bukkit.getServer(), so the class must load only once a server
   * exists.
   */
  public static Logger log = Bukkit.getLogger();
  public static BukkitScheduler scheduler = Bukkit.getServer().getScheduler();

  public static Rcon plugin;
  private static Permission perms = null;

  public boolean serverIsReady = false;
  public PluginManager pm = Bukkit.getServer().getPluginManager();
  public ModuleWSRcon rcon;
  public boolean enableReconnect = false;

  public static String version = "1.0.3";
  public static Configuration Config;

  private Set<IReloadable> reloadables = Sets.newHashSet();

  public static Plugin WorldGuard;

  public void onEnable() {
    plugin = this;

    setupPermissions();

    getCommand("ibc").setExecutor(new Commands(plugin));
    // Config must be assigned before checkPermissionCommand runs, because that method reads it.
    Config = new Configuration(this);
    rcon = new ModuleWSRcon(this);
    getReloadables().add(rcon);

    // The result is discarded; the call only logs a warning when the template is invalid.
    checkPermissionCommand();

    // Autoreconnect to WebSocket
    enableReconnect = true;
    // restartIfNeed runs off the main server thread, because the task is scheduled as async.
    scheduler.scheduleAsyncRepeatingTask(this, new Runnable() {
      public void run() {
        rcon.restartIfNeed();
      }
    }, 20L, 100L); // 20 ticks (1 sec) delay, checking every 5 sec

    plugin.log("Sample-Studio RCON plugin enabled");
  }

  public void onDisable() {
    // The flag is cleared before turnOff; enableReconnect() reports this flag.
    enableReconnect = false;
    rcon.turnOff();
    plugin.log("Sample-Studio RCON plugin disabled");
  }

  /**
   * Returns false when no Vault Permission provider is registered. perms then stays null, and
   * getPermissions returns null.
   */
  private boolean setupPermissions() {
    RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
    if (rsp == null) {
      return false;
    }

    perms = rsp.getProvider();
    return perms != null;
  }

  public Rcon getPlugin() {
    return plugin;
  }

  public Configuration getConfiguration() {
    return Config;
  }

  public Set<IReloadable> getReloadables() {
    return reloadables;
  }

  public void log(String log) {
    Rcon.log.info("[IBC] " + log);
  }

  public boolean enableReconnect() {
    return enableReconnect;
  }

  public static Permission getPermissions() {
    return perms;
  }

  public static boolean checkPermissionCommand() {
    // Reads the modules section, so Config must already be assigned.
    String command = Config.get("modules").getString("permission-increment");

    // Both placeholders must appear, so "grant {USER} {PERMISSION}" passes while a template
    // without {USER} fails.
    if (command.contains("{USER}") && command.contains("{PERMISSION}")) {
      return true;
    }

    log.info("Config permission-increment is not valid, this value should constains {USER} and {PERMISSION}");
    log.info("From this reason, increased permission functionality should not work");
    return false;
  }

}
