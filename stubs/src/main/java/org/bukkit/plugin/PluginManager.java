// Stand-in for the Bukkit API (stubs/): the plug-in only keeps a reference to the server's plug-in manager.
package org.bukkit.plugin;

/**
 * Unlike Bukkit's manager, this has no methods.
 */
public class PluginManager {
}
