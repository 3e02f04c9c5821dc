/*
 * Looks up the Vault Permission service once through the Bukkit services manager and caches it in
 * static fields shared by all callers.
 */
package eu.galvitec.rcon.Integration;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

public class IntegrationVaultAPI {

    private static boolean initialized = false;
    private static Permission permission;

    public static void initPermissions() {
        // The flag is set only after the provider is stored, so a lookup that throws leaves it
        // false and the next call tries again.
        if (!initialized) {
            RegisteredServiceProvider<Permission> rsp = Bukkit.getServer().getServicesManager().getRegistration(Permission.class);
            permission = rsp.getProvider();
            initialized = true;
        }
    }

    public static Permission getPermissions() {
        initPermissions();

        return permission;
    }

}
