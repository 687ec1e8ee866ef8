// Stand-in for PlayerPoints' API, written from MenuX's calls; not the real PlayerPoints.
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Points per player UUID, in memory, starting at 0.
 */
public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new HashMap<>();

    public int look(UUID playerId) {
        return points.getOrDefault(playerId, 0);
    }

    public boolean give(UUID playerId, int amount) {
        points.put(playerId, look(playerId) + amount);
        return true;
    }

    /**
     * False, taking nothing, when the player has fewer points than amount.
     */
    public boolean take(UUID playerId, int amount) {
        if (look(playerId) < amount) return false;
        points.put(playerId, look(playerId) - amount);
        return true;
    }
}
