// Stand-in host to run Market without a server: the economy plug-in, balances in memory by UUID.
package standin;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.milkbowl.vault.economy.*;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

final class StandInEconomy extends JavaPlugin implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override
    public void onEnable() { getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal); }

    public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
    public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return change(player, -amount, !(amount >= 0) ? "Cannot withdraw negative funds" : has(player, amount) ? null : "Insufficient funds");
    }

    public synchronized EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return change(player, amount, !(amount >= 0) ? "Cannot deposit negative funds" : null);
    }

    private EconomyResponse change(OfflinePlayer player, double delta, String error) {
        if (error != null) return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, error);
        double balance = getBalance(player) + delta;
        balances.put(player.getUniqueId(), balance);
        return new EconomyResponse(Math.abs(delta), balance, ResponseType.SUCCESS, null);
    }
}
