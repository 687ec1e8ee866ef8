// Stand-in for the server API's Player, written from MenuX's calls; not the real server API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    World getWorld();

    Location getLocation();

    boolean performCommand(String command);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void openInventory(Inventory inventory);

    void closeInventory();
}
