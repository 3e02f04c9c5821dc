/*
 * Owns the plugin's config.yml: construction writes the bundled default if the file is absent and
 * then loads it, while get reads from whatever was last loaded, so edits on disk count only after
 * reload.
 */
package eu.galvitec.rcon.Modules;

import eu.galvitec.rcon.Rcon;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The plugin's config.yml in its data folder, written from the jar's default on first run.
 */
public class Configuration {

    private Rcon plugin;

    public Configuration(Rcon plugin) {
        this.plugin = plugin;
        plugin.saveDefaultConfig();
        reload();
    }

    /**
     * The section at a dotted path, e.g. "modules.rcon".
     */
    public ConfigurationSection get(String path) {
        // Null where the path holds no section.
        return plugin.getConfig().getConfigurationSection(path);
    }

    /**
     * Reads config.yml from disk again.
     */
    public void reload() {
        plugin.reloadConfig();
    }
}
