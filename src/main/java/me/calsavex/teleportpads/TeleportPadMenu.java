/*
 * Builds a 27-slot chest inventory that shows one teleport pad's settings as item buttons, with
 * the menu object as the inventory's holder so the pad can be reached again through getTeleportPad
 * from an open inventory. The constructor stores the pad and the admin flag and then calls draw.
 * draw first covers every slot with the shared gray pane, then places buttons whose name and lore
 * each getter reads fresh from the pad, so calling draw again after the pad changes refreshes the
 * display. Server-owned pads get eight buttons on the top and bottom rows, other pads get four on
 * the middle row, and admins also get the ownership toggle in the centre slot.
 */
package me.calsavex.teleportpads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TeleportPadMenu implements InventoryHolder {
    /**
     * Shared by every menu and by TeleportParticleMenu; getFiller builds it once on first use and
     * returns the same object afterwards.
     */
    private static ItemStack filler = null;
    private TeleportPad teleportPad = null;
    /**
     * When true, draw also places the ownership toggle at slot 13; the one-argument constructor
     * passes false.
     */
    private boolean admin;
    private Inventory inventory;

    public TeleportPadMenu(TeleportPad teleportPad) {
        this(teleportPad, false);
    }
    public TeleportPadMenu(TeleportPad teleportPad, boolean admin) {
        // The title reads the argument's name before the field is set, so a null pad fails here;
        // 27 slots are three rows of nine, indexed 0 to 26.
        inventory = Bukkit.createInventory(this, 27, "Teleport Pad Menu - " + teleportPad.getName());
        this.admin = admin;
        setTeleportPad(teleportPad);
        // draw reads inventory, admin and teleportPad, so it has to run after all three are
        // assigned.
        draw();
    }
    public void draw() {
        ItemStack filler = getFiller();
        // Every slot is reset first so buttons from an earlier layout, such as the server-owned
        // rows after the pad stops being server-owned, do not remain.
        for(int i = 0; i <= 26; i++)
            inventory.setItem(i, filler);
        // Slot 13 is the middle of the centre row; in the player layout it sits between slots 12
        // and 14, and in the server layout the centre row is otherwise all filler.
        if(admin) inventory.setItem(13, getServerOwnedButton());
        // The server layout uses columns 1, 3, 5 and 7 of the top row and the same columns of the
        // bottom row (slots 19 to 25); only this layout shows messages, commands, permission and
        // cost.
        if(teleportPad.isServerOwned()) {
            inventory.setItem(1, getActiveButton());
            inventory.setItem(3, getReversibleButton());
            inventory.setItem(5, getCooldownButton());
            inventory.setItem(7, getParticlesButton());
            inventory.setItem(19, getMessagesButton());
            inventory.setItem(21, getCommandsButton());
            inventory.setItem(23, getPermissionsButton());
            inventory.setItem(25, getCostButton());
        } else {
            // Each slot here is the server layout's top-row slot plus 9 (1 to 10, 3 to 12, 5 to
            // 14, 7 to 16), so the four shared buttons keep their left-to-right order one row
            // lower.
            inventory.setItem(16, getParticlesButton());
            inventory.setItem(14, getCooldownButton());
            inventory.setItem(12, getReversibleButton());
            inventory.setItem(10, getActiveButton());
        }
    }
    public Inventory getInventory() { return inventory; }
    /**
     * The display name is a single space, so the pane shows no visible name.
     */
    public static ItemStack getFiller() {
        if(filler == null) {
            filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE,1);
            ItemMeta meta = filler.getItemMeta();
            meta.setDisplayName(" ");
            filler.setItemMeta(meta);
        }
        return filler;
    }
    public void setTeleportPad(TeleportPad pad) { teleportPad = pad; }
    public TeleportPad getTeleportPad() { return teleportPad; }
    /**
     * With messages, the lore is the colour-translated message lines followed by a divider and the
     * add and remove hints; without any, it is a placeholder plus the add hint only.
     */
    public ItemStack getMessagesButton() {
        ItemStack messages = new ItemStack(Material.BOOK,1);
        ItemMeta meta = messages.getItemMeta();
        meta.setDisplayName(""+ ChatColor.WHITE+ChatColor.BOLD+"Messages");
        List<String> lore = new ArrayList<>();
        if(getTeleportPad().hasMessages()) {
            // parseColoursFromList returns a new ArrayList, so the add calls below append to that
            // copy and not to the pad's own collection.
            lore = parseColoursFromList(getTeleportPad().getCustomMessages());
            lore.add(ChatColor.GRAY+"--------------------------");
            lore.add(ChatColor.GREEN+"Left Click to add message.");
            lore.add(ChatColor.RED+"Right Click to remove.");
        } else {
            lore.add(ChatColor.GRAY+"No messages.");
            lore.add(ChatColor.GREEN+"Left Click to add message.");
        }
        meta.setLore(lore);
        messages.setItemMeta(meta);
        return messages;
    }
    public ItemStack getCommandsButton() {
        ItemStack commands = new ItemStack(Material.COMMAND_BLOCK,1);
        ItemMeta meta = commands.getItemMeta();
        meta.setDisplayName(""+ChatColor.WHITE+ChatColor.BOLD+"Commands");
        List<String> lore = new ArrayList<>();
        if(getTeleportPad().hasCommands()) {
            // Only the keys of the commands map are shown, each prefixed with "/", in the map's
            // iteration order.
            for(String s : getTeleportPad().getCommands().keySet())
                lore.add(ChatColor.RED+"/"+s);
            lore.add(ChatColor.GRAY+"--------------------------");
            lore.add(ChatColor.GREEN+"Left Click to add command.");
            lore.add(ChatColor.RED+"Right Click to remove.");
            lore.add(ChatColor.RED+"Shift-Click for context menu.");
        } else {
            lore.add(ChatColor.GRAY+"No commands.");
            lore.add(ChatColor.GREEN+"Left Click to add a command.");
        }
        meta.setLore(lore);
        commands.setItemMeta(meta);
        return commands;
    }
    public ItemStack getPermissionsButton() {
        ItemStack permissions = new ItemStack(Material.REDSTONE,1);
        ItemMeta meta = permissions.getItemMeta();
        meta.setDisplayName(""+ChatColor.WHITE+ChatColor.BOLD+"Permission");
        List<String> lore = new ArrayList<>();
        // When a permission is set, its string is shown in red and a click is offered to remove
        // it; otherwise the pad is shown as open to all.
        if(getTeleportPad().hasPermission()) {
            lore.add(ChatColor.GRAY+"Requires Permission: "+ChatColor.RED+getTeleportPad().getPermission());
            lore.add(ChatColor.RED+"Click to remove.");
        } else {
            lore.add(ChatColor.GRAY+"Anybody can use this.");
            lore.add(ChatColor.GREEN+"Click to add a permission.");
        }
        meta.setLore(lore);
        permissions.setItemMeta(meta);
        return permissions;
    }
    public ItemStack getParticlesButton() {
        ItemStack particles = new ItemStack(Material.FIREWORK_ROCKET,1);
        ItemMeta meta = particles.getItemMeta();
        meta.setDisplayName(""+ChatColor.WHITE+ChatColor.BOLD+"Particles");
        List<String> lore = new ArrayList<>();
        // A null particle means none is selected; otherwise the selected particle's name is shown.
        if(getTeleportPad().getParticle() == null) {
            lore.add(ChatColor.GRAY+"No particle currently selected.");
            lore.add(ChatColor.GREEN+"Click to add a particle effect.");
        } else {
            lore.add(ChatColor.GRAY+"Currently Selected: "+ChatColor.GREEN+getTeleportPad().getParticle().getName());
            lore.add(ChatColor.RED + "Right click to remove particle effect.");
        }
        meta.setLore(lore);
        particles.setItemMeta(meta);
        return particles;
    }
    public ItemStack getServerOwnedButton() {
        boolean serverOwned = getTeleportPad().isServerOwned();
        // The icon reflects the current ownership (player head when not server-owned, creeper head
        // when server-owned), while the lore offers switching to the other state.
        ItemStack serv = new ItemStack(!serverOwned ? Material.PLAYER_HEAD : Material.CREEPER_HEAD, 1);
        ItemMeta meta = serv.getItemMeta();
        List<String> lore = new ArrayList<>();
        if(serverOwned) {
            meta.setDisplayName(""+ChatColor.WHITE+ChatColor.BOLD+"Owned by server.");
            lore.add(ChatColor.RED+"Click to make this your teleport pad.");
        } else {
            meta.setDisplayName(""+ChatColor.WHITE+ChatColor.BOLD+"Owned by you.");
            lore.add(ChatColor.GREEN+"Click to convert this into a server owned pad.");
        }
        meta.setLore(lore);
        serv.setItemMeta(meta);
        return serv;
    }
    public ItemStack getCooldownButton() {
        ItemStack delay = new ItemStack(Material.REPEATER, 1);
        ItemMeta meta = delay.getItemMeta();
        meta.setDisplayName(""+ChatColor.WHITE+ChatColor.BOLD+"Cooldown");
        List<String> lore = new ArrayList<>();
        // Only a positive cooldown counts as set, so zero or a negative value shows "No
        // Cooldown."; the value is labelled in seconds.
        if(getTeleportPad().getCooldown() > 0 ) {
            lore.add(ChatColor.GRAY+"Cooldown: "+ChatColor.YELLOW+getTeleportPad().getCooldown()+" Seconds");
            lore.add(ChatColor.RED+"Click to Remove Cooldown!");
        } else {
            lore.add(ChatColor.GRAY+"No Cooldown.");
            lore.add(ChatColor.GREEN+"Click to add a Cooldown!");
        }
        meta.setLore(lore);
        delay.setItemMeta(meta);
        return delay;
    }
    public ItemStack getCostButton() {
        ItemStack cost = new ItemStack(Material.GOLD_BLOCK,1);
        ItemMeta meta = cost.getItemMeta();
        meta.setDisplayName(""+ChatColor.YELLOW+ChatColor.BOLD+"Cost");
        List<String> lore = new ArrayList<>();
        // The economy is checked on every build, so with no provider the button says the feature
        // is disabled whatever the pad's cost is; with one, a cost of exactly 0 reads as no cost
        // and any other value is formatted by the economy.
        if(TeleportPads.getEconomy() != null ) {
            if(getTeleportPad().getCost() == 0) {
                lore.add(ChatColor.GRAY+"No cost.");
                lore.add(ChatColor.GREEN+"Click to set cost!");
            } else {
                lore.add(ChatColor.GRAY+"Cost: "+ChatColor.YELLOW+TeleportPads.getEconomy().format(getTeleportPad().getCost()));
                lore.add(ChatColor.RED+"Click to remove cost!");
            }
        } else {
            lore.add(ChatColor.GRAY+"Feature disabled.");
            lore.add(""+ChatColor.RED+ChatColor.BOLD+"No economy detected!");
        }
        meta.setLore(lore);
        cost.setItemMeta(meta);
        return cost;
    }
    public ItemStack getReversibleButton() {
        boolean isReversible = getTeleportPad().isReversible();
        // The nested ternary gives a barrier when the pad is not plate-to-plate, otherwise green
        // terracotta if reversible and red if not.
        ItemStack reversible = new ItemStack(getTeleportPad().plateToPlate() ? isReversible ? Material.GREEN_TERRACOTTA : Material.RED_TERRACOTTA : Material.BARRIER,1);
        ItemMeta meta = reversible.getItemMeta();
        // The name follows the flag even for a barrier: reversible gives green bold "Reversible",
        // otherwise red bold "Non " plus bold "Reversible", read as "Non Reversible".
        meta.setDisplayName((isReversible ? ""+ChatColor.GREEN : ""+ChatColor.RED+ChatColor.BOLD+"Non ")+ChatColor.BOLD+"Reversible");
        List<String> lore = new ArrayList<>();
        if(getTeleportPad().plateToPlate()) {
            if(isReversible) lore.add(ChatColor.GRAY+"Players "+ChatColor.GREEN+"can"+ChatColor.GRAY+" activate this two-ways!");
            else lore.add(ChatColor.GRAY+"Players "+ChatColor.RED+"can not"+ChatColor.GRAY+" activate this two-ways!");
            lore.add(ChatColor.GREEN+"Click to toggle!");
        } else {
            lore.add(ChatColor.RED+"This functionality only works on");
            lore.add(ChatColor.RED+"Plate-to-Plate teleport pads.");
        }
        meta.setLore(lore);
        reversible.setItemMeta(meta);
        return reversible;
    }
    public ItemStack getActiveButton() {
        boolean isActive = getTeleportPad().isActive();
        ItemStack active = new ItemStack(isActive ? Material.GREEN_TERRACOTTA : Material.RED_TERRACOTTA,1);
        ItemMeta meta = active.getItemMeta();
        // Same pattern as the reversible name: active gives green bold "ACTIVE", inactive gives
        // red bold "IN" plus "ACTIVE", read as "INACTIVE".
        meta.setDisplayName((isActive ? ""+ChatColor.GREEN : ""+ChatColor.RED+ChatColor.BOLD+"IN")+ChatColor.BOLD+"ACTIVE");
        List<String> lore = new ArrayList<>();
        if(!isActive) {
            lore.add(ChatColor.GREEN+"Click to activate!");
        } else {
            lore.add(ChatColor.RED+"Click to deactivate!");
        }
        meta.setLore(lore);
        active.setItemMeta(meta);
        return active;
    }
    /**
     * White is put in front before translating, so a line with no code of its own shows white, and
     * any '&' codes inside it then override it; e.g. "&cHi" becomes white, then red "Hi". The
     * result is a new list, empty for empty input.
     */
    public List<String> parseColoursFromList(Collection<String> set) {
        List<String> newList = new ArrayList<>();
        for(String str : set)
            newList.add(ChatColor.translateAlternateColorCodes('&',ChatColor.WHITE + str));
        return newList;
    }
}
