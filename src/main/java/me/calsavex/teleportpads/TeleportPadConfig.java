/*
 * Holds per-permission pad costs and limits read from "padcosts" and "padlimits" under "settings".
 * Each key there is a number, and its value is a list of permission nodes that get that number.
 * load rebuilds both static maps, getLimit picks the highest limit among the nodes the player
 * holds plus "default", and getCost picks the lowest cost. When no settings section exists, load
 * writes one holding only the defaults and saves the config.
 */
package me.calsavex.teleportpads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class TeleportPadConfig {
	private static HashMap<String, Integer> padCosts = new HashMap<String, Integer>();
	private static HashMap<String, Integer> padLimits = new HashMap<String, Integer>();
	private static int defaultCost = 0;
	private static int defaultLimit = 10;
	
	public static void load() {
		// This is null when the config has no "settings" section yet, which selects the else
		// branch below.
		ConfigurationSection config = TeleportPads.getInstance().getConfig().getConfigurationSection("settings");
		
		// Entries from an earlier load are cleared. The defaults go in first, so both lookups always
		// have at least one entry. A config list naming "default" overrides them.
		padCosts.clear();
		padLimits.clear();
		padCosts.put("default", defaultCost);
		padLimits.put("default", defaultLimit);
		
		if (config != null) { //Config has been loaded before.
			// Load pad Costs
			ConfigurationSection padCostSec = config.getConfigurationSection("padcosts");
			if (padCostSec != null) {
				for (String key : padCostSec.getKeys(false)) {
					try {
						// A key "5" listing "vip.pads" maps that node to 5; a key such as "abc" is
						// logged and skipped, and a node listed under two keys keeps the last one
						// read.
						Integer cost = Integer.parseInt(key);
						for (String perm : padCostSec.getStringList(key)) {
							padCosts.put(perm, cost);
						}
					} catch (NumberFormatException ex) {
						TeleportPads.info("Unknown Integer key '" + key + "' found in pad costs.");
					}
				}
			}
			
			// Load pad Limits
			ConfigurationSection padLimitSec = config.getConfigurationSection("padlimits");
			if (padLimitSec != null) {
				for (String key : padLimitSec.getKeys(false)) {
					try {
						Integer limit = Integer.parseInt(key);
						for (String perm : padLimitSec.getStringList(key)) {
							padLimits.put(perm, limit);
						}
					} catch (NumberFormatException ex) {
						TeleportPads.info("Unknown Integer key '" + key + "' found in pad limits.");
					}
				}
			}
			
			TeleportPads.info("Loaded Properties from configuration.");
		} else {
			// The written sections hold "10: [default]" for limits and "0: [default]" for costs,
			// and in this run the maps keep only their defaults.
			config = TeleportPads.getInstance().getConfig().createSection("settings");
			ConfigurationSection pLim = config.createSection("padlimits");
			pLim.set(defaultLimit + "", new String[]{"default"});
			
			ConfigurationSection pCost = config.createSection("padcosts");
			pCost.set(defaultCost + "", new String[]{"default"});
			
			TeleportPads.getInstance().saveConfig();
		}
	}
	
	public static int getLimit(Player player) {
		ArrayList<Integer> limits = new ArrayList<Integer>();
		for (Map.Entry<String, Integer> entry : padLimits.entrySet()) {
			// The "default" entry is taken for every player whatever their permissions, so the
			// list is never empty; with default 10 and a held node at 25, the sorted list [10, 25]
			// returns 25.
			if (!player.hasPermission(entry.getKey()) && !entry.getKey().equalsIgnoreCase("default")) continue;
			limits.add(entry.getValue());
		}
		Collections.sort(limits);
		return limits.get(limits.size() - 1);
	}
	
	public static int getCost(Player player) {
		ArrayList<Integer> costs = new ArrayList<Integer>();
		for (Map.Entry<String, Integer> entry : padCosts.entrySet()) {
			if (!player.hasPermission(entry.getKey()) && !entry.getKey().equalsIgnoreCase("default")) continue;
			costs.add(entry.getValue());
		}
		Collections.sort(costs);
		// The lowest matching cost wins, so with default 0 and a held node at 50, the sorted list
		// [0, 50] returns 0.
		return costs.get(0);
	}
}
