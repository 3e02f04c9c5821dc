// Stand-in for the Bukkit API (stubs/): an amount of one material with a durability.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Unlike Bukkit's ItemStack, equals is not overridden, so stacks compare only by identity.
 */
public class ItemStack {
    private final Material type;
    private final short durability;
    private int amount;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getTypeId() {
        return type.getId();
    }

    public short getDurability() {
        return durability;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
