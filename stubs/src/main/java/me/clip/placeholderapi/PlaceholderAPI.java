// Stand-in for the PlaceholderAPI plugin, written from MenuX's calls; not the real PlaceholderAPI.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin "PlaceholderAPI". It knows one placeholder, %player_name%.
 */
public class PlaceholderAPI extends JavaPlugin {

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
