// Stand-in for the server API's Material, written from MenuX's calls; not the real server API.
package org.bukkit;

/**
 * The item types that MenuX, its bundled menus.yml and its README use.
 */
public enum Material {
    AIR, STONE, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, DIAMOND, EMERALD, GOLD_INGOT,
    IRON_INGOT, DIAMOND_SWORD, CHEST, PAPER, BOOK, COMPASS, BARRIER, ARROW, CLOCK,
    EXPERIENCE_BOTTLE, PLAYER_HEAD;

    /**
     * Null for a name that is not a material.
     */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
