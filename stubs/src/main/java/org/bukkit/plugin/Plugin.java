// Stand-in for the server API's Plugin, written from MenuX's calls; not the real server API.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
