// Stand-in for the server API's OfflinePlayer, written from MenuX's calls; not the real server API.
package org.bukkit.entity;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
