// Stand-in for the server API's CommandSender, written from MenuX's calls; not the real server API.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
