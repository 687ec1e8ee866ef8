// Stand-in for the server API's Listener, written from MenuX's calls; not the real server API.
package org.bukkit.event;

public interface Listener {
}
