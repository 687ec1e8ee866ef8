// Stand-in for the server API's CommandMap, written from MenuX's calls; not the real server API.
package org.bukkit.command;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);

    Command getCommand(String name);
}
