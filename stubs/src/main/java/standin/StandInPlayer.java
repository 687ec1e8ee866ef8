// Stand-in for a player on a server; not a real server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/**
 * A player in world "world" at block 0 64 0. One who is not op has no permission node; an op has
 * every one. What the player gets is printed as [NAME] text.
 */
public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private boolean op;
    private StandInInventory window;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    /**
     * The UUID that a player of this name has, whether or not the player has joined.
     */
    public static UUID idOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void setOp(boolean op) {
        this.op = op;
    }

    /**
     * The open window, or null.
     */
    public StandInInventory getWindow() {
        return window;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return idOf(name);
    }

    @Override
    public World getWorld() {
        return server.getWorld();
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), 0.5, 64, 0.5);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound + " " + volume + " " + pitch);
    }

    /**
     * Closes the window already open, with its close event, first.
     */
    @Override
    public void openInventory(Inventory inventory) {
        closeInventory();
        window = (StandInInventory) inventory;
        window.getViewers().add(this);
        server.print("[" + name + "] opened window \"" + window.getTitle() + "\" size " + window.getSize());
    }

    @Override
    public void closeInventory() {
        if (window == null) return;
        server.callEvent(new InventoryCloseEvent(this));
        window.getViewers().remove(this);
        window = null;
        server.print("[" + name + "] closed window");
    }
}
