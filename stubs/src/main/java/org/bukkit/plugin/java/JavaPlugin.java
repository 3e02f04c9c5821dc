// Stand-in for the Bukkit API (stubs/): a plug-in with its name, logger, data folder, commands and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private ConfigurationSection config;

    /** Called by the server before it enables the plug-in. */
    public void initialize(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.dataFolder = dataFolder;
        this.commands = commands;
        logger = Logger.getLogger(name);
        logger.setParent(getServer().getLogger());
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Writes the jar's config.yml to the data folder, unless a config.yml is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        // With no config.yml in the jar, in is null and Files.copy throws NullPointerException,
        // where Bukkit throws IllegalArgumentException.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ConfigurationSection getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again. */
    public void reloadConfig() {
        // Unlike Bukkit, a missing config.yml throws UncheckedIOException here instead of giving
        // an empty config backed by the jar's defaults.
        try (Reader in = Files.newBufferedReader(new File(dataFolder, "config.yml").toPath())) {
            Map<?, ?> values = new Yaml().load(in);
            config = new ConfigurationSection(values == null ? Collections.emptyMap() : values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
