/*
 * Plugin entry point that connects the /tpad command, the event listener, the wand item, an
 * optional Vault economy, particle and pad loading and two repeating tickers. It also keeps static
 * accessors for the instance, wand, economy and logging that other classes call. onEnable sets the
 * instance first because info and err go through getInstance, and saveDefaultConfig runs before
 * TeleportPad.loadConfig so a config file is present to load. The economy stays null when Vault or
 * a provider is missing, which the cost button checks.
 */
package me.calsavex.teleportpads;

import java.util.Arrays;

import me.calsavex.teleportpads.particles.TeleportParticle;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportPads extends JavaPlugin {
    public static String prefix = ChatColor.GRAY + "[" + ChatColor.YELLOW + "TPads" + ChatColor.GRAY + "]: ";
    private static TeleportPads instance;
    private static ItemStack wand = null;
    /**
     * Assigned only by setupEconomy, and stays null when no provider is found.
     */
    private static Economy econ;
    public void onEnable() {
        // Must come before the info call below, which logs through getInstance.
        instance = this;
        getCommand("tpad").setExecutor(new TeleportPadCommand());
        getServer().getPluginManager().registerEvents(new TeleportPadEvent(), this);
        // The wand has to exist before the particle ticker compares held items against it.
        defineWand();
        if (setupEconomy())
            info("Vault found!");
        TeleportParticle.loadParticles();
        saveDefaultConfig();
        TeleportPad.loadConfig();
        startParticleTicker();
        TeleportPad.startCooldownTicker();
    }
    public void onDisable() {
    }
    /**
     * Returns false when the Vault plugin is absent or no Economy service is registered, and true
     * only when a non-null provider is stored.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
            return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
            return false;
        econ = rsp.getProvider();
        return econ != null;
    }
    public static Economy getEconomy() {
        return econ;
    }
    // Shows pad activator and destination points to players holding the wand
    public void startParticleTicker() {
        // Runs on the main thread, starting at once and then every 10 ticks (half a second at 20
        // ticks per second); particles go only to the player holding the wand.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                for (Player pl : getServer().getOnlinePlayers()) {
                    // isSimilar ignores stack size but compares type and meta, so only a stick
                    // with this exact name, lore and unbreakable flag matches.
                    if (pl.getInventory().getItemInMainHand().isSimilar(wand)) {
                        for (TeleportPad pad : TeleportPad.getTeleportPads()) {
                            if (pad.getActivator() != null)
                                pl.spawnParticle(Particle.SPELL_WITCH, pad.niceActive(), 5);
                            if (pad.getDestination() != null)
                                pl.spawnParticle(Particle.SPELL_INSTANT, pad.niceDest(), 5);
                        }
                    }
                }
            }
        }, 0L, 10L);
    }
    public static void defineWand() {
        // getItemMeta returns a copy, so the edits apply only once setItemMeta writes them back at
        // the end.
        wand = new ItemStack(Material.STICK, 1);
        ItemMeta meta = getWand().getItemMeta();
        meta.setUnbreakable(true);
        meta.setDisplayName(ChatColor.YELLOW + "Teleport Wand");
        meta.setLore(Arrays.asList(ChatColor.GRAY + "Allows the creation of Teleport Pads!", ChatColor.GRAY + "/tpad for more info.", ChatColor.GREEN + "Right-Click to select points.", ChatColor.RED + "Left-Click to clear selection."));
        getWand().setItemMeta(meta);
    }
    public static ItemStack getWand() {
        return wand;
    }
    public static TeleportPads getInstance() {
        return instance;
    }
    public static void err(String error) {
        getInstance().getLogger().warning(error);
    }
    public static void info(String info) {
        getInstance().getLogger().info(info);
    }
}
