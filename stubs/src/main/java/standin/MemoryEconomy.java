// Stand-in for a Vault economy plugin: balances kept in memory.
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    /**
     * Enables a plugin named "Vault" on the server and registers a new economy as its provider.
     */
    public static MemoryEconomy install(Server server) {
        YamlConfiguration description = new YamlConfiguration();
        description.set("name", "Vault");
        JavaPlugin vault = new JavaPlugin();
        vault.init(server, description, MemoryEconomy.class.getClassLoader());
        server.getPluginManager().addPlugin(vault);
        MemoryEconomy economy = new MemoryEconomy();
        server.getServicesManager().register(Economy.class, economy);
        return economy;
    }

    @Override
    public double getBalance(Player player) {
        return balances.getOrDefault(player.getUniqueId(), 0d);
    }

    public void setBalance(Player player, double amount) {
        balances.put(player.getUniqueId(), amount);
    }

    /**
     * Refuses, and takes nothing, when the balance is short.
     */
    @Override
    public boolean withdrawPlayer(Player player, double amount) {
        if (getBalance(player) < amount) {
            return false;
        }
        setBalance(player, getBalance(player) - amount);
        return true;
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.ROOT, "$%.2f", amount);
    }

    @Override
    public String currencyNameSingular() {
        return "Dollar";
    }
}
