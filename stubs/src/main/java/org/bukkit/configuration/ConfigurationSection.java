// Stand-in for the server API's ConfigurationSection, written from MenuX's calls; not the real server API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * A map of keys to values or nested sections. Paths are plain keys of this section.
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    long getLong(String path, long def);

    boolean getBoolean(String path, boolean def);

    /**
     * Empty when absent.
     */
    List<String> getStringList(String path);

    /**
     * Null when absent or not a section.
     */
    ConfigurationSection getConfigurationSection(String path);

    /**
     * Replaces what stood at the path with a new empty section.
     */
    ConfigurationSection createSection(String path);

    /**
     * Null removes the key.
     */
    void set(String path, Object value);
}
