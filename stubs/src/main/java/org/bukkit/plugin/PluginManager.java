// Stand-in for the server API's PluginManager, written from MenuX's calls; not the real server API.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /**
     * Null when no plugin of that name is loaded.
     */
    Plugin getPlugin(String name);

    void registerEvents(Listener listener, Plugin plugin);
}
