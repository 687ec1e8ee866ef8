// Stand-in for the server API's SimpleCommandMap, written from MenuX's calls; not the real server API.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Commands by label: each answers to its name, its aliases and prefix:name. A later registration
 * of a label takes it over.
 */
public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> knownCommands = new HashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase() + ":";
        knownCommands.put(prefix + command.getName().toLowerCase(), command);
        knownCommands.put(command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.put(prefix + alias.toLowerCase(), command);
            knownCommands.put(alias.toLowerCase(), command);
        }
        return true;
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    boolean remove(Command command) {
        return knownCommands.values().removeIf(known -> known == command);
    }

    /**
     * Runs a command line, with or without its leading slash; an unknown label tells the sender.
     */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().replaceFirst("^/", "").split(" +");
        Command command = getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
