// Stand-in for the server API's Sound, written from MenuX's calls; not the real server API.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, BLOCK_CHEST_OPEN, BLOCK_CHEST_CLOSE, ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_VILLAGER_NO
}
