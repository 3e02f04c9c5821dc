// Stand-in for the Bukkit API (stubs/): a loaded plug-in.
package org.bukkit.plugin;

/**
 * Unlike Bukkit's interface, this declares no methods.
 */
public interface Plugin {
}
