// Stand-in for the PlayerPoints plugin, written from MenuX's calls; not the real PlayerPoints.
package org.black_ixx.playerpoints;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInPlayer;

/**
 * The plugin "PlayerPoints", with the console command points give NAME N and points look NAME.
 */
public class PlayerPoints extends JavaPlugin implements CommandExecutor {
    private static PlayerPoints instance;
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public static PlayerPoints getInstance() {
        return instance;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }

    @Override
    public void onEnable() {
        instance = this;
        getCommand("points").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            api.give(StandInPlayer.idOf(args[1]), Integer.parseInt(args[2]));
        } else if (args.length != 2 || !args[0].equalsIgnoreCase("look")) {
            sender.sendMessage("Usage: points give NAME N | points look NAME");
            return true;
        }
        sender.sendMessage(args[1] + " has " + api.look(StandInPlayer.idOf(args[1])) + " points");
        return true;
    }
}
