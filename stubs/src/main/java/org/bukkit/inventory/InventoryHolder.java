// Stand-in for the server API's InventoryHolder, written from MenuX's calls; not the real server API.
package org.bukkit.inventory;

public interface InventoryHolder {
}
