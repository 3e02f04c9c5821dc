// Stand-in for the Bukkit API (stubs/): the few materials that runs and tests use, with their numeric ids.
package org.bukkit;

public enum Material {
    /**
     * Only three of Bukkit's materials exist here.
     */
    AIR(0), STONE(1), DIAMOND(264);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
