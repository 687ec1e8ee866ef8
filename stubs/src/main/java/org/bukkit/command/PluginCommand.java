// Stand-in for the server API's PluginCommand, written from MenuX's calls; not the real server API.
package org.bukkit.command;

import java.util.Collections;

import org.bukkit.plugin.Plugin;

/**
 * A command that a plugin declares in its plugin.yml; it hands each use to its executor.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name, "", "/" + name, Collections.emptyList());
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }
}
