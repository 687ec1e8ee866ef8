// Stand-in for the server API's Inventory, written from MenuX's calls; not the real server API.
package org.bukkit.inventory;

public interface Inventory {
    void setItem(int index, ItemStack item);
}
