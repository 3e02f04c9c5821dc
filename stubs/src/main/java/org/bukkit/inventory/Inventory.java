// Stand-in for the Bukkit API (stubs/): a player's slots; null is an empty one.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] contents;

    public Inventory(int size) {
        contents = new ItemStack[size];
    }

    public ItemStack[] getContents() {
        return contents;
    }

    /** Puts the stack into the first empty slot, if there is one. */
    public void addItem(ItemStack item) {
        // Unlike Bukkit, this never merges into matching stacks and silently drops the item when
        // full.
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null || contents[i].getType() == Material.AIR) {
                contents[i] = item;
                return;
            }
        }
    }
}
