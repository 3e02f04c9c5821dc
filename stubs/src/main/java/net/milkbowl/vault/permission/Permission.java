// Stand-in for Vault's permission service (stubs/); the server registers the provider.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {
    public abstract boolean has(Player player, String permission);
}
