/*
 * Bukkit listener that drives the whole life of a teleport pad: building a two-block selection
 * with the wand, opening a settings menu on an existing pad, triggering pads, stopping players
 * from breaking them, and taking typed input for menu settings. Right-clicks with the wand fill a
 * selection in order: first the activator (a plate or a button), then a pressure-plate
 * destination, after which the player is told to run /tpad create. In a TeleportPadMenu, a click
 * either toggles and saves a setting at once, or closes the menu and puts the player into an
 * "adding" state. That state is kept in two places: the MenuType id in player metadata and the
 * menu in TeleportPad.getAdding. onPlayerChat reads the state, consumes the next chat line,
 * applies it, and clears both halves of the state.
 */
package me.calsavex.teleportpads;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.calsavex.teleportpads.particles.TeleportParticle;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class TeleportPadEvent implements Listener {

	/**
	 * Handles each interaction in two stages. The wand stage runs only for players with
	 * tpad.create and returns early from most of its branches. The pad stage then runs for every
	 * player: it blocks left-clicks on pad blocks and fires pads.
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();

		if(event.getPlayer().hasPermission("tpad.create"))
		{
			// isSimilar ignores stack size, so a stack of several wands still counts as the wand.
			boolean usingWand = player.getInventory().getItemInMainHand().isSimilar(TeleportPads.getWand());

			// Bukkit fires this event once per hand, so requiring HAND stops the off-hand copy
			// from running the selection logic a second time.
			if(usingWand && event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getHand() == EquipmentSlot.HAND)
			{
				if(event.getClickedBlock() == null)
					return;

				TeleportPad selection = TeleportPad.getSelection(player);
				boolean isCorrect = TeleportPad.isCorrectMaterial(event.getClickedBlock());

				// Both paths return. The warning is suppressed once the selection is complete, so
				// clicking unrelated blocks after the second selection stays silent.
				if(!isCorrect) {
					if(selection != null && selection.getDestination() != null)
						return;
					else
						player.sendMessage(TeleportPads.prefix + ChatColor.RED + "This is an invalid material. Acccepted types are Pressure plates and Buttons!");
					return;
				}

				TeleportPad pad = TeleportPad.getPad(event.getClickedBlock());

				// Admins get the "not yours" warning but fall through to the menu; other
				// non-owners stop here. A pad with no name yet is still a selection in progress,
				// so it gets no menu.
				if(pad != null) {
					if(!pad.isOwner(player)) {
						player.sendMessage(TeleportPads.prefix + ChatColor.RED + "This is not yours!");

						if(!player.hasPermission("tpad.admin"))
							return;
					}

					if(pad.getName() == null)
						player.sendMessage(TeleportPads.prefix + "This is already selected.");
					else
						player.openInventory(new TeleportPadMenu(pad, player.hasPermission("tpad.admin")).getInventory());

					return;
				}

				// The limit is checked before any selection step, so it also blocks the
				// destination click. For example, with a limit of 3 and 3 pads owned, the check 3
				// >= 3 refuses the click.
				int padLimit = TeleportPadConfig.getLimit(player);
				int ownedPads = TeleportPad.getPadCount(player);

				if(ownedPads >= padLimit) {
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You can't create any more teleport pads! (" + ownedPads + "/" + padLimit + ")");
					return;
				}

				// The selection is filled in order: activator first, then destination. A third
				// click is refused. The destination must be a material whose name contains
				// "_PLATE", while the activator may also be a button.
				if(selection == null)
				{
					TeleportPad newPad = new TeleportPad();
					newPad.setActivator(event.getClickedBlock());
					TeleportPad.setSelection(player, newPad);
					player.sendMessage(TeleportPads.prefix + "Created first selection.");
				}
				else if(selection.getDestination() != null)
				{
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You already have two selections!");
				}
				else if(event.getClickedBlock().getType().toString().contains("_PLATE"))
				{
					selection.setDestination(event.getClickedBlock());
					player.sendMessage(TeleportPads.prefix + "Created second selection. " + ChatColor.GREEN + "/tpad create <name>");
				}
				else
				{
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "Destination must be a pressure plate!");
				}
			}
			else if(usingWand && (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_AIR) && event.getHand() == EquipmentSlot.HAND)
			{
				TeleportPad selection = TeleportPad.getSelection(player);

				// The message says "selections" when a destination is already set. The stored pad
				// is deleted before its selection entry is removed.
				if(selection != null)
				{
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "Current selection" + ((selection.getDestination() == null) ? "" : "s") + " cleared.");
					TeleportPad.getSelection(player).delete();
					TeleportPad.removeSelection(player);
					selection = null;
				}
			}
		}

		// This is null for air clicks. Only the block actions below dereference it directly.
		Block block = event.getClickedBlock();

		if(event.getAction() == Action.LEFT_CLICK_BLOCK)
		{
			// A left-click on any parent block is cancelled whichever hand was used, unlike the
			// hand check further down.
			for (Block dadBlock : TeleportPad.getParentBlocks()) {
				if(block.equals(dadBlock)) {
					event.setCancelled(true);
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You cannot destroy Teleport Pads!");
					return;
				}
			}
		}

		if(TeleportPad.isCorrectMaterial(block))
		{
			TeleportPad pad = TeleportPad.getPad(block);

			// Only named pads react, so blocks of an unfinished selection behave like ordinary
			// blocks.
			if(pad == null || pad.getName() == null)
				return;

			// Right-clicking a plate does nothing. Plates fire only on PHYSICAL, which is stepping
			// on them; buttons fire on right-click.
			if(event.getAction() == Action.RIGHT_CLICK_BLOCK)
				if(block.getType().toString().contains("_PLATE"))
					return;

			if(event.getAction() == Action.PHYSICAL)
				if(block.getType().toString().contains("_PLATE"))
					pad.use(player, block);

			if(event.getAction() == Action.RIGHT_CLICK_BLOCK)
				if(block.getType().toString().contains("_BUTTON"))
					pad.use(player, block);

			// Only the main-hand event is cancelled and reported, so the player sees the message
			// once.
			if(event.getAction() == Action.LEFT_CLICK_BLOCK)
				if(event.getHand() == EquipmentSlot.HAND) {
					event.setCancelled(true);
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You cannot destroy Teleport Pads!");
					return;
				}
		}
	}

	/**
	 * Every click inside either menu ends cancelled, so items can never be moved out. Buttons are
	 * recognised by comparing the clicked item with the menu's current button items.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event)
	{
		if(event.getInventory().getHolder() instanceof TeleportPadMenu)
		{
			if(!(event.getWhoClicked() instanceof Player))
				return;

			Player clicker = (Player) event.getWhoClicked();
			TeleportPadMenu menu = (TeleportPadMenu) event.getInventory().getHolder();
			ItemStack clicked = event.getCurrentItem();

			// Filler clicks are cancelled and return before the redraw at the end.
			if(itemCompare(clicked, TeleportPadMenu.getFiller())) {
				event.setCancelled(true);
				return;
			}

			if(itemCompare(clicked, menu.getServerOwnedButton()))
			{
				// Ownership toggles. A server-owned pad passes to the clicker's UUID; any other
				// pad becomes owned by "server".
				if(menu.getTeleportPad().isServerOwned())
					menu.getTeleportPad().setOwner(clicker.getUniqueId().toString());
				else
					menu.getTeleportPad().setOwner("server");

				menu.getTeleportPad().saveToConfig();
				ding(clicker);
			}
			else if(itemCompare(clicked, menu.getActiveButton()))
			{
				menu.getTeleportPad().setActive(!menu.getTeleportPad().isActive());
				menu.getTeleportPad().saveToConfig();
				ding(clicker);
			}
			else if(itemCompare(clicked, menu.getReversibleButton()))
			{
				// Reversibility can only be toggled on plate-to-plate pads; otherwise the click
				// just redraws.
				if(menu.getTeleportPad().plateToPlate()) {
					menu.getTeleportPad().setReversible(!menu.getTeleportPad().isReversible());
					menu.getTeleportPad().saveToConfig();
					ding(clicker);
				}
			}
			else if(itemCompare(clicked, menu.getPermissionsButton()))
			{
				// Toggles the permission. If one is set, it is removed at once. If not, the menu
				// closes and the next chat line becomes the permission.
				if(menu.getTeleportPad().hasPermission())
				{
					menu.getTeleportPad().setPermission(null);
					menu.getTeleportPad().saveToConfig();
					clicker.sendMessage(TeleportPads.prefix + "Removed permission from teleport pad '" + menu.getTeleportPad().getDisplayName() + "'");
					ding(clicker);
				}
				else
				{
					clicker.closeInventory();
					clicker.sendMessage(TeleportPads.prefix + "Please type the permission to add to " + menu.getTeleportPad().getDisplayName() + ":");
					setMenuType(clicker, menu, TeleportPad.MenuType.ADD_PERMISSION);
				}
			}
			else if(itemCompare(clicked, menu.getMessagesButton()))
			{
				// A right-click drops the last message. When only one is left, the list is set to
				// null instead of an empty list, matching the null checks elsewhere. A left-click
				// prompts for a new message through chat.
				if(event.getClick() == ClickType.RIGHT)
				{
					if(menu.getTeleportPad().getCustomMessages() != null) {
						List<String> messages = menu.getTeleportPad().getCustomMessages();

						if(messages.size() == 1)
							menu.getTeleportPad().setCustomMessages(null);
						else
							menu.getTeleportPad().setCustomMessages(messages.subList(0, messages.size() - 1));

						menu.getTeleportPad().saveToConfig();
						clicker.sendMessage(TeleportPads.prefix + "Removed message from teleport pad '" + menu.getTeleportPad().getDisplayName() + "'");
						ding(clicker);
					}
				}
				else if(event.getClick() == ClickType.LEFT)
				{
					clicker.closeInventory();
					clicker.sendMessage(TeleportPads.prefix + "Please type the message to add to " + menu.getTeleportPad().getDisplayName() + ":");
					clicker.sendMessage(ChatColor.GRAY + "(Colour codes and %PLAYER% are supported!)");
					setMenuType(clicker, menu, TeleportPad.MenuType.ADD_MESSAGE);
				}
			}
			else if(itemCompare(clicked, menu.getCommandsButton()))
			{
				// Removes the final entry found by getLastCommand, which depends on the insertion
				// order of the LinkedHashMap. A single remaining command clears the map to null.
				if(event.getClick() == ClickType.RIGHT)
				{
					if(menu.getTeleportPad().getCommands() != null) {
						LinkedHashMap<String, Boolean> commands = menu.getTeleportPad().getCommands();

						if(commands.size() == 1)
							menu.getTeleportPad().setCommands(null);
						else
							commands.remove(getLastCommand(menu.getTeleportPad()));

						menu.getTeleportPad().saveToConfig();
						clicker.sendMessage(TeleportPads.prefix + "Removed command from teleport pad '" + menu.getTeleportPad().getDisplayName() + "'");
						ding(clicker);
					}
				}
				else if(event.getClick() == ClickType.LEFT)
				{
					clicker.closeInventory();
					clicker.sendMessage(TeleportPads.prefix + "Please type the command to add to " + menu.getTeleportPad().getDisplayName() + ":");
					clicker.sendMessage(ChatColor.GRAY + "(Enter without / %PLAYER% is also supported!)");
					setMenuType(clicker, menu, TeleportPad.MenuType.ADD_COMMAND);
				}
				else if(event.getClick() == ClickType.SHIFT_LEFT)
				{
					clicker.sendMessage(ChatColor.RED + "Work in progress! If you would like to make the console run a command instead of the player, modify the 'RunBy' value in the configuration.");
				}
			}
			else if(itemCompare(clicked, menu.getCooldownButton()))
			{
				// A cooldown of zero or less means none is set, so the click prompts for one;
				// otherwise the click resets it to 0.
				if(menu.getTeleportPad().getCooldown() <= 0) {
					clicker.closeInventory();
					clicker.sendMessage(TeleportPads.prefix + "Please enter the cooldown for teleport pad " + menu.getTeleportPad().getDisplayName() + ":");
					clicker.sendMessage(ChatColor.GRAY + "(In seconds, decimals not supported)");
					setMenuType(clicker, menu, TeleportPad.MenuType.ADD_COOLDOWN);
				}
				else
				{
					menu.getTeleportPad().setCooldown(0);
					menu.getTeleportPad().saveToConfig();
					clicker.sendMessage(TeleportPads.prefix + "Removed cooldown from teleport pad '" + menu.getTeleportPad().getDisplayName() + "'");
					ding(clicker);
				}
			}
			else if(itemCompare(clicked, menu.getParticlesButton()))
			{
				// Only a right-click while a particle is set removes it. Any other click,
				// including a right-click with no particle set, opens the particle chooser.
				if(event.getClick() == ClickType.RIGHT && menu.getTeleportPad().getParticle() != null)
				{
					menu.getTeleportPad().setParticle(null);
					menu.getTeleportPad().saveToConfig();
					clicker.sendMessage(TeleportPads.prefix + "Removed effect from teleport pad '" + menu.getTeleportPad().getDisplayName() + "'");
					ding(clicker);
				}
				else
				{
					clicker.closeInventory();
					clicker.openInventory(new TeleportParticleMenu(menu.getTeleportPad()).getInventory());
				}
			}
			else if(itemCompare(clicked, menu.getCostButton()))
			{
				// With no economy hooked, the click is cancelled and returns before the redraw.
				if(TeleportPads.getEconomy() == null) {
					clicker.sendMessage(TeleportPads.prefix + ChatColor.RED + "No economy detected, feature disabled.");
					event.setCancelled(true);
					return;
				}

				// The same toggle as cooldown: a cost of zero or less prompts for an amount, and a
				// positive cost is reset to 0.
				if(menu.getTeleportPad().getCost() <= 0.00) {
					clicker.closeInventory();
					clicker.sendMessage(TeleportPads.prefix + "Please enter the cost for teleport pad " + menu.getTeleportPad().getDisplayName() + ":");
					setMenuType(clicker, menu, TeleportPad.MenuType.ADD_COST);
				}
				else
				{
					menu.getTeleportPad().setCost(0.00);
					menu.getTeleportPad().saveToConfig();
					clicker.sendMessage(TeleportPads.prefix + "Removed cost from teleport pad '" + menu.getTeleportPad().getDisplayName() + "'");
					ding(clicker);
				}
			}

			// The redraw runs after every button branch, including those that just closed the
			// inventory to prompt for chat input.
			menu.draw();
			event.setCancelled(true);
		}
		else if(event.getInventory().getHolder() instanceof TeleportParticleMenu)
		{
			if(!(event.getWhoClicked() instanceof Player))
				return;

			Player clicker = (Player) event.getWhoClicked();
			TeleportParticleMenu partMenu = (TeleportParticleMenu) event.getInventory().getHolder();

			// A null result means the clicked slot holds no particle item, so only the cancel
			// below applies.
			TeleportParticle particle = TeleportParticle.fromItem(event.getCurrentItem());

			if(particle != null)
			{
				partMenu.getTeleportPad().setParticle(particle);
				partMenu.getTeleportPad().saveToConfig();
				partMenu.draw();
				clicker.sendMessage(TeleportPads.prefix + "Chosen effect '" + ChatColor.YELLOW + particle.getName() + ChatColor.GRAY + "'");
				ding(clicker);
			}

			event.setCancelled(true);
		}
	}

	/**
	 * Each branch runs only when the player's stored MenuType matches. The chat event is cancelled
	 * so the typed value is not broadcast, and the target menu is taken from
	 * TeleportPad.getAdding.
	 */
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event)
	{
		Player player = event.getPlayer();

		if(isAdding(player, TeleportPad.MenuType.ADD_PERMISSION))
		{
			event.setCancelled(true);
			TeleportPadMenu menu = TeleportPad.getAdding().get(player);
			String permission = event.getMessage();

			menu.getTeleportPad().setPermission(permission);
			menu.getTeleportPad().saveToConfig();
			clearMenuType(player);
			player.sendMessage(TeleportPads.prefix + "Added permission '" + ChatColor.GREEN + permission + ChatColor.GRAY + "' to '" + menu.getTeleportPad().getDisplayName() + "'");
			ding(player);
		}
		else if(isAdding(player, TeleportPad.MenuType.ADD_MESSAGE))
		{
			event.setCancelled(true);
			TeleportPadMenu menu = TeleportPad.getAdding().get(player);
			String message = event.getMessage();

			// The list is created on first use because an empty set of messages is stored as null.
			if(menu.getTeleportPad().getCustomMessages() == null)
				menu.getTeleportPad().setCustomMessages(new ArrayList<>());

			menu.getTeleportPad().getCustomMessages().add(message);
			menu.getTeleportPad().saveToConfig();
			clearMenuType(player);
			player.sendMessage(TeleportPads.prefix + "Added message to '" + menu.getTeleportPad().getDisplayName() + "':");
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
			ding(player);
		}
		else if(isAdding(player, TeleportPad.MenuType.ADD_COMMAND))
		{
			event.setCancelled(true);
			TeleportPadMenu menu = TeleportPad.getAdding().get(player);
			String command = event.getMessage();

			if(menu.getTeleportPad().getCommands() == null)
				menu.getTeleportPad().setCommands(new LinkedHashMap<>());

			// Each command is stored with the value true. Adding the same text again overwrites
			// that entry instead of adding a duplicate.
			menu.getTeleportPad().getCommands().put(command, true);
			menu.getTeleportPad().saveToConfig();
			clearMenuType(player);
			player.sendMessage(TeleportPads.prefix + "Added command to '" + menu.getTeleportPad().getDisplayName() + "':");
			player.sendMessage(ChatColor.YELLOW + "/" + command);
			ding(player);
		}
		else if(isAdding(player, TeleportPad.MenuType.ADD_COOLDOWN))
		{
			event.setCancelled(true);

			String message = event.getMessage();

			// "30" sets a 30-second cooldown. "0" or "-5" are rejected, and "1.5" throws
			// NumberFormatException. In every failure case the state is not cleared, so the
			// player's next message is tried again.
			try
			{
				Integer cooldown = Integer.parseInt(message);

				if(cooldown > 0) {
					TeleportPadMenu menu = TeleportPad.getAdding().get(player);
					menu.getTeleportPad().setCooldown(cooldown);
					menu.getTeleportPad().saveToConfig();
					clearMenuType(player);
					player.sendMessage(TeleportPads.prefix + "Set the cooldown of '" + menu.getTeleportPad().getDisplayName() + "' to " + ChatColor.YELLOW + cooldown + " seconds" + ChatColor.GRAY + ".");
					ding(player);
				}
				else
				{
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "Cooldown must be above zero!");
				}
			}
			catch(NumberFormatException exce)
			{
				player.sendMessage(TeleportPads.prefix + ChatColor.RED + "'" + message + "' is not a valid number!");
			}
		}
		else if(isAdding(player, TeleportPad.MenuType.ADD_COST))
		{
			event.setCancelled(true);

			String message = event.getMessage();

			try
			{
				// parseDouble accepts decimals, so "2.5" is valid, but zero or less is refused and
				// the state stays open for another try. The confirmation shows the economy's
				// formatted amount followed by its singular currency name.
				Double cost = Double.parseDouble(message);

				if(cost > 0) {
					TeleportPadMenu menu = TeleportPad.getAdding().get(player);
					menu.getTeleportPad().setCost(cost);
					menu.getTeleportPad().saveToConfig();
					clearMenuType(player);
					player.sendMessage(TeleportPads.prefix + "Set the cost of '" + menu.getTeleportPad().getDisplayName() + "' to " + ChatColor.YELLOW + TeleportPads.getEconomy().format(cost) + TeleportPads.getEconomy().currencyNameSingular() + ChatColor.GRAY + ".");
					ding(player);
				}
				else
				{
					player.sendMessage(TeleportPads.prefix + ChatColor.RED + "Cost must be above " + TeleportPads.getEconomy().format(0.00) + "!");
				}
			}
			catch(NumberFormatException exce)
			{
				player.sendMessage(TeleportPads.prefix + ChatColor.RED + "'" + message + "' is not a valid number!");
			}
		}
	}

	/**
	 * Walks every key and keeps the last one seen. With insertion order a, b, c it returns c. Both
	 * a null map and an empty map give null.
	 */
	public String getLastCommand(TeleportPad teleportPad) {
		if(teleportPad.getCommands() == null)
			return null;

		String last = null;

		for(String command : teleportPad.getCommands().keySet())
			last = command;

		return last;
	}

	/**
	 * Null on either side gives false. Otherwise the two items must match in amount, display name
	 * and material type.
	 */
	public boolean itemCompare(ItemStack item, ItemStack other) {
		if(item == null || other == null)
			return false;

		return item.getAmount() == other.getAmount() &&
				item.getItemMeta().getDisplayName().equals(other.getItemMeta().getDisplayName()) &&
				item.getType() == other.getType();
	}

	/**
	 * Plays the pickup sound at half volume and normal pitch as feedback for a successful change.
	 */
	public void ding(Player player) {
		player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1f);
	}

	/**
	 * Metadata key under which a player's pending MenuType id is stored.
	 */
	public static String menuMetaTag = "tpmenustate";

	/**
	 * Clears both halves of the adding state. Leaving either behind would make onPlayerChat
	 * misread or miss the next message.
	 */
	public static void clearMenuType(Player player) {
		player.removeMetadata(menuMetaTag, TeleportPads.getInstance());
		TeleportPad.getAdding().remove(player);
	}

	/**
	 * A null state behaves like clearMenuType. Otherwise the type id goes into metadata and the
	 * menu into the adding map; the two must be set together because chat handling reads the type
	 * from one and the menu from the other.
	 */
	public static void setMenuType(Player player, TeleportPadMenu menu, TeleportPad.MenuType state) {
		if(state == null) {
			player.removeMetadata(menuMetaTag, TeleportPads.getInstance());
			TeleportPad.getAdding().remove(player);
			return;
		}

		player.setMetadata(menuMetaTag, new FixedMetadataValue(TeleportPads.getInstance(), state.getId()));
		TeleportPad.getAdding().put(player, menu);
	}

	/**
	 * Resolves the first metadata value back to a MenuType, or returns null when no state is
	 * stored.
	 */
	public static TeleportPad.MenuType getMenuType(Player player) {
		if(!player.hasMetadata(menuMetaTag))
			return null;

		return TeleportPad.MenuType.fromId(player.getMetadata(menuMetaTag).get(0).asInt());
	}

	/**
	 * Uses the same lookup as getMenuType and compares the result with the requested type. It
	 * returns false when no state is stored.
	 */
	public boolean isAdding(Player player, TeleportPad.MenuType menu) {
		if(!player.hasMetadata(menuMetaTag))
			return false;

		return TeleportPad.MenuType.fromId(player.getMetadata(menuMetaTag).get(0).asInt()) == menu;
	}
}
