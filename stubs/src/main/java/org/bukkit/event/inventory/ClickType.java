// Stand-in for the server API's ClickType, written from MenuX's calls; not the real server API.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, MIDDLE, DOUBLE_CLICK, NUMBER_KEY, DROP
}
