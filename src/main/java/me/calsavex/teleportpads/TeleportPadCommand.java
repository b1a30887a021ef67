/*
 * Handles the "tpad" command for in-game players. It dispatches on the first argument to the help,
 * wand, create, list, reload and delete subcommands, and each subcommand checks its own permission
 * node on top of "tpad.command". Creation takes the player's wand selection from TeleportPad,
 * checks the pad limit and cost from TeleportPadConfig, and charges through the Vault economy when
 * one is present. It then turns the selection into a saved, active pad and clears the selection.
 * onCommand returns true on every path, so Bukkit never prints the command's usage text.
 */
package me.calsavex.teleportpads;

import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TeleportPadCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Any other command name skips straight to the final return with no reply.
		if (cmd.getName().equalsIgnoreCase("tpad")) {
			// Non-player senders get only a TeleportPads.err call, because the cast below needs a
			// Player.
			if (!(sender instanceof Player)) {
				TeleportPads.err("Commands can only be completed ingame! Sorry!");
				return true;
			}
			
			Player player = (Player)sender;
			if (!sender.hasPermission("tpad.command")) {
				noPermission(player);
				return true;
			}
			
			if (args.length >= 1) {
				if (args[0].equalsIgnoreCase("help")) {
					showHelp(player);
				} else if (args[0].equalsIgnoreCase("wand")) {
					giveWand(player);
				} else if (args[0].equalsIgnoreCase("create")) {
					if (sender.hasPermission("tpad.create")) {
						int padLimit = TeleportPadConfig.getLimit(player);
						int ownedPads = TeleportPad.getPadCount(player);
						
						// The limit is checked before the argument count, so a player holding 10
						// of 10 pads sees "(10/10)" even when no name was given.
						if (ownedPads >= padLimit) {
							sendMessage(ChatColor.RED + "You can't create any more teleport pads! (" + ownedPads + "/" + padLimit + ")", player);
							return true;
						}
						
						// Only exactly one name argument goes on to creation. Any other count gets
						// the usage line.
						if (args.length == 2) {
							createTeleportPad(player, args[1]);
						} else {
							sendMessage(ChatColor.RED + "/tpad create <name>", player);
						}
						return true;
					} else {
						// A denied create falls through to the final return true like the other
						// branches.
						noPermission(player);
					}
				} else if (args[0].equalsIgnoreCase("list")) {
					sendPadList(player);
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission("tpad.reload")) {
						reloadConfig(player);
					} else {
						noPermission(player);
					}
				} else if (args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("remove")) {
					if (sender.hasPermission("tpad.delete")) {
						// A missing pad name is passed as null, which deleteTeleportPad turns into
						// the usage line.
						deleteTeleportPad(args[0], args.length > 1 ? args[1] : null, player);
					} else {
						noPermission(player);
					}
				}
			} else {
				showHelp(player);
			}
		}
		return true;
	}
	
	public void noPermission(Player player) {
		sendMessage(ChatColor.RED + "You do not have permission to do this!", player);
	}
	
	public void sendMessage(String message, Player player) {
		player.sendMessage(TeleportPads.prefix + message);
	}
	
	public void deleteTeleportPad(String prefix, String pad, Player player) {
		if (pad == null) {
			sendMessage(ChatColor.RED + "/tpad " + prefix.toLowerCase() + " <name>", player);
			return;
		}
		// The lookup takes the player, so only a pad that TeleportPad.fromName finds for this
		// player can be deleted.
		TeleportPad teleportPad = TeleportPad.fromName(player, pad);
		if (teleportPad == null) {
			sendMessage(ChatColor.RED + "Unable to find teleport pad '" + pad + "'", player);
			return;
		}
		
		// The confirmation quotes getName() from the found pad rather than the typed argument.
		sendMessage(ChatColor.RED + "Successfully deleted teleport pad '" + teleportPad.getName() + "'", player);
		teleportPad.delete();
	}
	
	public void reloadConfig(Player player) {
		sendMessage("Reloading...", player);
		// The plugin config is reloaded first, so TeleportPad.reloadPads runs after the new file
		// is in memory.
		TeleportPads.getInstance().reloadConfig();
		TeleportPad.reloadPads();
		sendMessage(ChatColor.GREEN + "Reloaded successfully!", player);
	}
	
	public void giveWand(Player player) {
		// The wand needs "tpad.wand" as well as the "tpad.command" checked in onCommand.
		if (!player.hasPermission("tpad.wand")) {
			noPermission(player);
			return;
		}
		if (player.getInventory().containsAtLeast(TeleportPads.getWand(), 1)) {
			player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You already have a wand!");
		} else {
			// addItem returns the items that did not fit, so a non-empty map means the wand was
			// not given.
			HashMap<Integer, ItemStack> out = player.getInventory().addItem(TeleportPads.getWand());
			if (out.size() > 0) {
				player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You do not have enough space for a wand!");
			} else {
				player.sendMessage(TeleportPads.prefix + "You have been given a Teleport Wand!");
			}
		}
	}
	
	public void createTeleportPad(Player player, String name) {
		
		// Checks run in a fixed order (selection with activator, destination, free name), and
		// money is only taken after all of them pass, so a refused creation never charges.
		TeleportPad exists = TeleportPad.fromName(player, name);
		TeleportPad selection = TeleportPad.getSelection(player);
		
		if (selection == null || selection.getActivator() == null) {
			sendMessage(ChatColor.RED + "You must create a selection using the wand first.", player);
			return;
		}
		if (selection.getDestination() == null) {
			sendMessage(ChatColor.RED + "You must select the destination first.", player);
			return;
		}
		if (exists != null) {
			sendMessage(ChatColor.RED + "A pad with the name '" + name + "' already exists!", player);
			return;
		}
		int cost = TeleportPadConfig.getCost(player);
		if (cost > 0) {
			Economy econ = TeleportPads.getEconomy();
			if (econ != null) {
				// With a balance of 30 and a cost of 100, the player is told they need the
				// formatted 70 more and nothing is withdrawn.
				if (econ.getBalance(player) < cost) {
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You need " + econ.format(cost - econ.getBalance(player)) + " more to create a teleport pad!");
					return;
				}
				
				econ.withdrawPlayer(player, cost);
				player.sendMessage(TeleportPads.prefix + ChatColor.RED + econ.format(cost) + ChatColor.GRAY + " has been deducted from your account.");
			} else {
				// Without an economy the pad is free, and this error is logged on every paid
				// creation.
				TeleportPads.err("No vault detected, teleport pad will not cost to create!");
			}
		}
		
		//Everything checks out, lets create our telepad.
		selection.setName(name);
		selection.setCreator(player);
		selection.setActive(true);
		selection.configureParentBlocks();
		selection.saveToConfig();
		// Clearing the selection means the next create fails at the first check until a new wand
		// selection is made.
		TeleportPad.setSelection(player,  null);
		
		sendMessage(ChatColor.GREEN + "Teleport Pad '" + name + "' created. (" + TeleportPad.getPadCount(player) + "/" + TeleportPadConfig.getLimit(player) + ")", player);
		ding(player);
	}
	
	public void sendPadList(Player player) {
		String list = "";
		String list2 = "";
		List<TeleportPad> pads = TeleportPad.getPads(player);
		
		if (pads.size() == 0) {
			sendMessage("You have 0/" + TeleportPadConfig.getLimit(player) + " teleport pads.", player);
		} else {
			for (TeleportPad pad : pads) {
				// Pads with a null name are left out of the text but still count in getPadCount.
				if (pad.getName() != null) {
					list += pad.getDisplayName() + ", ";
				}
			}
			// Drops the trailing ", " left by the loop.
			list = list.substring(0, list.length() - 2);
			
			// Uses "Pads." for more than one pad and "Pad." for exactly one.
			sendMessage("You have " + ChatColor.YELLOW + TeleportPad.getPadCount(player) + "/" + TeleportPadConfig.getLimit(player) + ChatColor.GRAY + " Teleport Pad" + ((pads.size() > 1) ? "s." : "."), player);
			sendMessage(list, player);

		}
		
		if (player.hasPermission("tpad.admin")) {
			if (TeleportPad.getServerPads().size() > 0) {
				sendMessage(ChatColor.RED + "(ADMIN)" + ChatColor.GRAY + " Server pads: ", player);
				for (TeleportPad pad : TeleportPad.getServerPads()) {
					list2 += pad.getDisplayName() + ", ";
				}
				sendMessage(list2, player);
			} else {
				sendMessage(ChatColor.RED + "(ADMIN)" + ChatColor.GRAY + " No server pads yet!", player);
			}
		}
	}
	
	public void ding(Player player) {
		// Plays at half volume and normal pitch at the player's own location.
		player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
	}
	
	public void showHelp(Player player) {
		sendMessage("Teleport Pad Help Menu", player);
		sendMessage(ChatColor.YELLOW + "/tpad help" + ChatColor.GRAY + " - Displays this page.", player);
		sendMessage(ChatColor.YELLOW + "/tpad create <name>" + ChatColor.GRAY + " - Create a Teleport Pad.", player);
		sendMessage(ChatColor.YELLOW + "/tpad wand" + ChatColor.GRAY + " - Gives you the Teleport Wand.", player);
		sendMessage(ChatColor.YELLOW + "/tpad list" + ChatColor.GRAY + " - Shows all Teleport Pads.", player);
		sendMessage(ChatColor.YELLOW + "/tpad reload" + ChatColor.GRAY + " - Reloads the configuration.", player);
	}
}
