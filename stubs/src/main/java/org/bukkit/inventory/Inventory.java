// Stand-in for the server API's Inventory, written from MenuX's calls; not the real server API.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;

public interface Inventory {
    void setItem(int index, ItemStack item);

    List<HumanEntity> getViewers();
}
