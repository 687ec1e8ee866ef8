// Stand-in for the server API's World, written from MenuX's calls; not the real server API.
package org.bukkit;

public interface World {
    String getName();
}
