// Stand-in for the Vault plugin with an economy; not the real Vault.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin "Vault": registers an Economy that keeps balances in memory, starting at 0, and the
 * console command eco give NAME AMOUNT and eco balance NAME.
 */
public class Vault extends JavaPlugin implements Economy, CommandExecutor {
    /**
     * Balances live only in this map, so they are lost when the server stops; the real Vault
     * plugin keeps no balances of its own and passes economy calls to a separate economy plugin.
     */
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, this, this);
        getCommand("eco").setExecutor(this);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (balance < amount) return new EconomyResponse(false, "Insufficient funds");
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(true, null);
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "$%.2f", amount);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            balances.merge(StandInPlayer.idOf(args[1]), Double.parseDouble(args[2]), Double::sum);
        } else if (args.length != 2 || !args[0].equalsIgnoreCase("balance")) {
            sender.sendMessage("Usage: eco give NAME AMOUNT | eco balance NAME");
            return true;
        }
        sender.sendMessage(args[1] + " has " + format(balances.getOrDefault(StandInPlayer.idOf(args[1]), 0.0)));
        return true;
    }
}
