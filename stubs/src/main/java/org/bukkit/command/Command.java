// Stand-in for the server API's Command, written from MenuX's calls; not the real server API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
    private final String name;
    private final String description;
    private final String usageMessage;
    private final List<String> aliases;

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.description = description;
        this.usageMessage = usageMessage;
        this.aliases = new ArrayList<>(aliases);
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * Removes every label of this command from the map.
     */
    public boolean unregister(CommandMap commandMap) {
        return commandMap instanceof SimpleCommandMap && ((SimpleCommandMap) commandMap).remove(this);
    }
}
