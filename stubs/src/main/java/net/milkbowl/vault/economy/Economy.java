// Stand-in for the Vault API: an economy that keeps players' balances.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    double getBalance(Player player);

    boolean withdrawPlayer(Player player, double amount);

    String format(double amount);

    String currencyNameSingular();
}
