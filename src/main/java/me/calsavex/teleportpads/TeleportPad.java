package me.calsavex.teleportpads;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.calsavex.teleportpads.particles.TeleportParticle;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.FaceAttachable;
import org.bukkit.block.data.type.Switch;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class TeleportPad {

    public enum MenuType {
        ADD_PERMISSION(1), ADD_COMMAND(2), ADD_MESSAGE(3), ADD_COOLDOWN(4), ADD_COST(5);

        int id;

        MenuType(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }

        /**
         * Returns null for an id that no MenuType has.
         */
        static MenuType fromId(int id) {
            for (MenuType type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
    }

    private static FileConfiguration padList;
    private static List<TeleportPad> teleportPads = new ArrayList<>();
    private static List<Block> parentBlocks = new ArrayList<>();
    private static HashMap<Player, TeleportPad> selections = new HashMap<>();
    public static HashMap<Player, TeleportPadMenu> adding = new HashMap<>();
    private static ArrayList<Player> justTeleported = new ArrayList<>();
    private String name = null;
    private String owner = null;
    private String creator = null;

    //Effects
    private TeleportParticle particle = null;

    //Coordinates
    private Block activator;
    private Block destination;

    //Edditable
    private boolean reversible = false; //whether or not this pad works both ways
    private boolean active = false; //whether the pad is active or not
    private int cooldown = 0; //the cooldown this pads has
    private String permission = null; //permission required to use this pad
    private List<String> customMessages = null; //custom message send to the player via the pad
    private LinkedHashMap<String, Boolean> commands = null; //the custom commands to be ran on use
    private HashMap<Player, Integer> cooldowns = new HashMap<>();
    private double cost = 0.00; //charge for use

    /**
     * Every new pad registers itself in the shared list straight away.
     */
    public TeleportPad() {
        getTeleportPads().add(this);
    }

    public TeleportPad(String name) {
        setName(name);
        getTeleportPads().add(this);
    }

    /**
     * Saves ALL pad information to config
     */
    public void saveToConfig() {
        // Pads are saved as <creator>.<pad name>, the same layout that loadTeleportPads and delete
        // read.
        ConfigurationSection pSec = padList.getConfigurationSection(creator);
        if (pSec == null) {
            pSec = padList.createSection(creator);
        }

        ConfigurationSection sec = pSec.getConfigurationSection(name);
        if (sec == null) {
            sec = pSec.createSection(name);
        }

        sec.set("block1", blockToString(getActivator()));
        sec.set("block2", blockToString(getDestination()));
        sec.set("active", isActive());

        // A setting the pad no longer has is removed from its section.
        sec.set("reversible", isReversible() ? true : null);
        sec.set("cooldown", getCooldown() > 0 ? getCooldown() : null);

        sec.set("particle", getParticle() != null ? getParticle().getName() : null);

        sec.set("owner", getOwner());

        if (isServerOwned()) {
            sec.set("permission", getPermission());
            sec.set("cost", getCost() > 0 ? getCost() : null);
            sec.set("commands", null);
            if (hasCommands()) {
                ConfigurationSection cmdSec = sec.createSection("commands");

                // Commands are numbered from 1 in insertion order, so a save followed by a load
                // keeps the order in which they run.
                int cmdNumb = 1;
                for (String command : getCommands().keySet()) {
                    cmdSec.set(cmdNumb + ".command", command);
                    cmdSec.set(cmdNumb + ".runby", getCommands().get(command) ? "player" : "console");

                    cmdNumb++;
                }
            }
            sec.set("messages", hasMessages() ? getCustomMessages() : null);
        } else {
            sec.set("commands", null);
            sec.set("permission", null);
            sec.set("cost", null);
            sec.set("messages", null);
        }

        // padList is the plugin's main config (see loadConfig), so saving the plugin config writes
        // this pad.
        TeleportPads.getInstance().saveConfig();
    }

    public void configureParentBlocks() {
        getParentBlocks().add(getAttachedBlock(getActivator()));
        getParentBlocks().add(getAttachedBlock(getDestination()));
    }

    public static void loadTeleportPads() {
        // Top-level keys are creator UUIDs, apart from "settings", which holds plugin settings
        // rather than pads.
        for (String id : padList.getKeys(false)) {
            if (id.equals("settings")) {
                continue;
            }

            ConfigurationSection pSec = padList.getConfigurationSection(id);
            for (String name : pSec.getKeys(false)) {
                load(pSec.getConfigurationSection(name));
                TeleportPads.info("Loading pad " + name);
            }
        }
    }

    /**
     * The owner must be set before permission, cost, commands and messages. For any owner other
     * than "server", setOwner clears those settings.
     */
    private static void load(ConfigurationSection sec) {
        String name = sec.getName();
        TeleportPad pad = new TeleportPad(name);
        String owner = sec.getString("owner");
        pad.setOwner(owner);

        // The creator is the name of the parent section, because pads are stored as <creator>.<pad
        // name>.
        pad.creator = sec.getParent().getName();
        pad.setActivator(blockFromString(sec.getString("block1"), pad));
        pad.setDestination(blockFromString(sec.getString("block2"), pad));

        // An "active" key that is missing loads as true.
        pad.setActive(sec.getBoolean("active", true));
        if (sec.getBoolean("reversible", false)) {
            pad.setReversible(true);
        }

        int cooldown = sec.getInt("cooldown", 0);
        if (cooldown > 0) {
            pad.setCooldown(cooldown);
        }

        if (pad.isServerOwned()) {
            String permission = sec.getString("permission", null);
            if (permission != null) {
                pad.setPermission(permission);
            }

            double cost = sec.getDouble("cost", 0d);
            if (cost > 0) {
                pad.setCost(cost);
            }

            ConfigurationSection cmdSection = sec.getConfigurationSection("commands");
            if (cmdSection != null) {
                LinkedHashMap<String, Boolean> commands = new LinkedHashMap<>();
                for (String key : cmdSection.getKeys(false)) {
                    String cmd = cmdSection.getString(key + ".command");
                    String who = cmdSection.getString(key + ".runby");
                    // A missing runby defaults to the player running the command.
                    if (who == null) {
                        who = "player";
                    }

                    // Every '/' is removed, so "/spawn" is stored as "spawn".
                    cmd = cmd.replace("/", "");
                    // Command text is the map key. Two entries with the same text become one, and
                    // the later runby wins.
                    commands.put(cmd, who.equalsIgnoreCase("player"));
                }
                pad.setCommands(commands);
            }

            List<String> messages = sec.getStringList("messages");
            if (messages.size() > 0) {
                pad.setCustomMessages(messages);
            }
        }

        String particle = sec.getString("particle", null);
        if (particle != null) {
            pad.setParticle(TeleportParticle.fromString(particle));
        }

        TeleportPads.info("Loaded teleport pad '" + name + "' from configuration.");
        // Runs last because it needs both halves to be set.
        pad.configureParentBlocks();
    }

    /**
     * Pressure plates rest on the block below. Buttons rest on the block behind their face: the
     * opposite of the facing direction for wall buttons, the block above for ceiling buttons, and
     * the block below for floor buttons. Any other material, or a null block, gives null.
     */
    public static Block getAttachedBlock(Block block) {
        Block attached = null;
        if (block != null) {
            if (block.getType().toString().toUpperCase().contains("_PLATE")) { //pressure plate
                attached = block.getRelative(BlockFace.DOWN);
            } else if (block.getType().toString().toUpperCase().contains("_BUTTON")) { //button
                Switch sw = (Switch) block.getBlockData();

                switch (sw.getAttachedFace()) {
                    case WALL:
                        attached = block.getRelative(sw.getFacing().getOppositeFace());
                        break;
                    case CEILING:
                        attached = block.getRelative(BlockFace.UP);
                        break;
                    case FLOOR:
                        attached = block.getRelative(BlockFace.DOWN);
                        break;
                }
            }
        }
        return attached;
    }

    /**
     * The registries are emptied before loading, because every loaded pad adds itself to the list
     * in its constructor. Loading without clearing would duplicate every pad. padList is pointed at
     * the plugin's config again, because reloadConfig() replaces that object.
     */
    public static void reloadPads() {
        setTeleportPads(new ArrayList<TeleportPad>());
        setSelections(new HashMap<Player, TeleportPad>());
        setParentBlocks(new ArrayList<Block>());

        padList = TeleportPads.getInstance().getConfig();
        TeleportPadConfig.load();
        loadTeleportPads();
    }

    public boolean hasCommands() {
        return getCommands() != null && getCommands().size() > 0;
    }

    public boolean hasMessages() {
        return getCustomMessages() != null && getCustomMessages().size() > 0;
    }

    public boolean hasPermission() {
        return getPermission() != null;
    }

    /**
     * This is false whenever either half is missing.
     */
    public boolean plateToPlate() {
        if (getActivator() == null || getDestination() == null) {
            return false;
        }
        return getActivator().getType().toString().toUpperCase().contains("_PLATE") && getDestination().getType().toString().toUpperCase().contains("_PLATE");
    }

    public static void setSelections(HashMap<Player, TeleportPad> set) {
        selections = set;
    }

    public static void setTeleportPads(ArrayList<TeleportPad> pads) {
        teleportPads = pads;
    }

    public static List<Player> getJustTeleported() {
        return justTeleported;
    }

    public static boolean hasJustTeleported(Player player) {
        if (justTeleported == null) {
            return false;
        } else {
            return getJustTeleported().contains(player);
        }
    }

    /**
     * Writes a block as String.
     *
     * @param block the block to define
     * @return the block as a String
     */
    public String blockToString(Block block) {
        // Vector.toString writes "x,y,z", so the string has eight comma-separated fields:
        // material, world, x, y, z and three direction values. blockFromString expects exactly
        // this layout.
        String out = block.getType().name() + "," + block.getWorld().getName() + "," + block.getX() + "," + block.getY() + "," + block.getZ() + "," + block.getLocation().getDirection().toString();
        return out;
    }

    /**
     * Defines a Block from a written String.
     *
     * @param str the String to parse
     * @param pad the pad the block belongs to, used in error messages
     * @return the block defined by the String.
     */
    public static Block blockFromString(String str, TeleportPad pad) {
        //Split the String into it's parts.
        String[] split = str.split(",");
        // Fewer than eight fields cannot be parsed, so the half is left null.
        if (split.length < 8) {
            TeleportPads.err("Unknown pad data in config file!");
            return null;
        }

        //Split's broken up into more sensible variables.
        String mat = split[0];
        String world = split[1];
        String x = split[2], y = split[3], z = split[4];
        String dirX = split[5], dirY = split[6], dirZ = split[7];

        try {
            //Any problems and we get thrown out of the whole thing.
            Location loc = new Location(Bukkit.getWorld(world), Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
            loc.setDirection(new Vector(Double.parseDouble(dirX), Double.parseDouble(dirY), Double.parseDouble(dirZ)));

            Block block = loc.getBlock();
            // A material mismatch is only logged. The block at that position is still returned.
            if (block == null || block.getType() != Material.getMaterial(mat)) {
                TeleportPads.err("Block mismatch for Teleport Pad '" + pad.getName() + "'");
            }
            return block;
        } catch (Exception exc) {
            TeleportPads.err("Error occured in pulling data from config file. (Teleport pad '" + pad.getName() + "'");
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * The player's own pads are searched first, then server pads if the player has tpad.admin.
     * Names match without regard to case, and the first match wins.
     */
    public static TeleportPad fromName(Player player, String name) {
        if (name == null) {
            return null;
        }
        for (TeleportPad pad : getPads(player)) {
            if (pad.getName() != null && pad.getName().equalsIgnoreCase(name)) {
                return pad;
            }
        }

        if (player.hasPermission("tpad.admin")) {
            for (TeleportPad pad : getServerPads()) {
                if (pad.getName() != null && pad.getName().equalsIgnoreCase(name)) {
                    return pad;
                }
            }
        }

        return null;
    }

    /**
     * Gets the corresponding TeleportPad of the given Block, if it exists.
     *
     * @param block the block to check for a pad for
     * @return the corresponding TeleportPad
     * @note returns null if no pad is found
     */
    public static TeleportPad getPad(Block block) {
        // Returns the first pad whose activator or destination shares the block's coordinates.
        for (TeleportPad pad : getTeleportPads()) {
            if (pad.getActivator() != null && compareBlockLocation(block.getLocation(), pad.getActivator().getLocation())) {
                return pad;
            } else if (pad.getDestination() != null && compareBlockLocation(block.getLocation(), pad.getDestination().getLocation())) {
                return pad;
            }
        }
        return null;
    }

    /**
     * Only integer block coordinates are compared; the world is not. For example, x=10.9 and
     * x=10.1 both count as block 10.
     */
    public static boolean compareBlockLocation(Location l1, Location l2) {
        if (l1 == null || l2 == null) {
            return false;
        }
        return (l1.getBlockX() == l2.getBlockX() && l1.getBlockY() == l2.getBlockY() && l1.getBlockZ() == l2.getBlockZ());
    }

    public static void setSelection(Player player, TeleportPad teleportPad) {
        getSelections().put(player, teleportPad);
    }

    /**
     * Returns null when the player has no selection.
     */
    public static TeleportPad getSelection(Player player) {
        if (getSelections().containsKey(player)) {
            return getSelections().get(player);
        } else {
            return null;
        }
    }

    /**
     * Gets all TeleportPad selections.
     *
     * @return the selected TeleportPad of each player
     */
    public static HashMap<Player, TeleportPad> getSelections() {
        return selections;
    }

    public static List<Block> getParentBlocks() {
        return parentBlocks;
    }

    public static void setParentBlocks(List<Block> parentBlocks) {
        TeleportPad.parentBlocks = parentBlocks;
    }

    /**
     * Gets TeleportPad name.
     *
     * @return the name of the TeleportPad
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets TeleportPad name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets TeleportPad activator.
     *
     * @return the block that's used to activate the TeleportPad (first half)
     */
    public Block getActivator() {
        return activator;
    }

    /**
     * Sets TeleportPad activator.
     *
     * @param activator the activator block
     */
    public void setActivator(Block activator) {
        this.activator = activator;
    }

    /**
     * Gets TeleportPad destination (second half of the Teleport Pad).
     *
     * @return the block of the destination half
     */
    public Block getDestination() {
        return destination;
    }

    /**
     * Sets TeleportPad destination (second half of the Teleport Pad)
     *
     * @param destination the destination block
     */
    public void setDestination(Block destination) {
        this.destination = destination;
    }

    public boolean isReversible() {
        return reversible;
    }

    public void setReversible(boolean reversible) {
        this.reversible = reversible;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The owner string "server", in any case, marks a server pad. A null owner is never a server
     * pad.
     */
    public boolean isServerOwned() {
        if (owner == null) {
            return false;
        }
        return owner.equalsIgnoreCase("server");
    }

    /**
     * Any owner other than "server" wipes the server-only settings: permission, commands, messages
     * and cost.
     */
    public void setOwner(String owner) {
        this.owner = owner;

        if (!isServerOwned()) {
            this.setPermission(null);
            this.setCommands(null);
            this.setCustomMessages(null);
            this.setCost(0d);
        }
    }

    public String getOwner() {
        return owner;
    }

    public int getCooldown() {
        return cooldown;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public List<String> getCustomMessages() {
        return customMessages;
    }

    public void setCustomMessages(List<String> customMessages) {
        this.customMessages = customMessages;
    }

    public LinkedHashMap<String, Boolean> getCommands() {
        return commands;
    }

    public void setCommands(LinkedHashMap<String, Boolean> commands) {
        this.commands = commands;
    }

    public static List<TeleportPad> getServerPads() {
        List<TeleportPad> pads = new ArrayList<>();
        for (TeleportPad tp : getTeleportPads()) {
            if (tp.isServerOwned()) {
                pads.add(tp);
            }
        }
        return pads;
    }

    public static List<TeleportPad> getPads(Player player) {
        List<TeleportPad> pads = new ArrayList<>();
        for (TeleportPad tp : getTeleportPads()) {
            if (tp.getOwner() != null) {
                if (tp.getOwner().equals(player.getUniqueId().toString())) {
                    pads.add(tp);
                }
            }
        }
        return pads;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public TeleportParticle getParticle() {
        return particle;
    }

    public void setParticle(TeleportParticle particle) {
        this.particle = particle;
    }

    public static List<TeleportPad> getTeleportPads() {
        return teleportPads;
    }

    /**
     * Used to check if a material is a correct type of material used for a button or pressure plate.
     *
     * @param material the material to check
     *
     * @return true if the material is a button or pressure plate
     */
    public static boolean isCorrectMaterial(Material material) {
        if (material == null) {
            return false;
        } else {
            return material.toString().toUpperCase().contains("_BUTTON") || material.toString().toUpperCase().contains("_PLATE");
        }
    }

    /**
     * Used to check if the block placed/removed/clicked is of a correct type material
     * used to build a TeleportPad.
     *
     * @param block the block to check the material of
     *
     * @return true if the block is of a correct material type
     */
    public static boolean isCorrectMaterial(Block block) {
        if (block == null) return false;
        return isCorrectMaterial(block.getType());
    }

    /**
     * Gets the NICE Location of the Activator Block, where the player is teleported to when they use the Destination Block of a reversible TeleportPad.
     *
     * @return a nicely formatted Location
     */
    public Location niceActive() {
        if (getActivator() == null) return null;
        return getNiceLocation(getActivator());
    }

    /**
     * Gets the NICE Location of the Destination Block, where the player is teleported to when they use the Activator Block of the TeleportPad.
     *
     * @return a nicely formatted Location
     */
    public Location niceDest() {
        if (getDestination() == null) return null;
        return getNiceLocation(getDestination());
    }

    /**
     * Gets a Location based on the type of Block given. This is not meant for getting the location of entire TeleportPads,
     * rather giving a more accurate Location depending on the Material of the Block.
     *
     * @param block the Block to get the nice Location of
     *
     * @return the nice Location
     */
    public static Location getNiceLocation(Block block) {
        // Plates are centred on the block, so (10, 64, 5) gives (10.5, 64, 5.5).
        if (block.getType().toString().toUpperCase().contains("_PLATE")) { //pressure plate
            return block.getLocation().add(0.5, 0, 0.5);
        } else if (block.getType().toString().toUpperCase().contains("_BUTTON")) { //button
            return getButtonLocation(block);
        }

        return block.getLocation();
    }

    /**
     * Returns a point near the visible button. Floor buttons give the centre of the block; ceiling
     * buttons give the centre raised by 0.8. Wall buttons are moved 0.3 from the centre towards
     * the supporting block. For example, a button facing south at (10, 64, 5) gives (10.5, 64.5,
     * 5.2).
     */
    public static Location getButtonLocation(Block button) {
        Location loc = button.getLocation();
        Switch sw = (Switch) button.getBlockData();

        if (sw.getAttachedFace() == FaceAttachable.AttachedFace.FLOOR) {
            return loc.add(0.5, 0, 0.5);
        } else if (sw.getAttachedFace() == FaceAttachable.AttachedFace.CEILING) {
            return loc.add(0.5, 0.8, 0.5);
        }

        BlockFace placed = sw.getFacing().getOppositeFace();
        switch (placed) {
            case NORTH:
                loc = loc.add(0.5, 0.5, 0.2);
                break;
            case EAST:
                loc = loc.add(0.8, 0.5, 0.5);
                break;
            case SOUTH:
                loc = loc.add(0.5, 0.5, 0.8);
                break;
            case WEST:
                loc = loc.add(0.2, 0.5, 0.5);
                break;
            default:
                break;
        }

        return loc;
    }

    /**
     * Checks run in a fixed order: active, the short re-trigger guard, permission, missing halves,
     * cooldown, direction, then cost. Money is taken only after every check has passed, and before
     * commands, messages and the teleport itself.
     */
    public void use(final Player player, Block activator) {
        if (!active) {
            return;
        }

        if (hasJustTeleported(player)) {
            return;
        }

        //permission check
        if (getPermission() != null) {
            if (!player.hasPermission(getPermission())) {
                player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You do not have permission to use this Teleport Pad!");
                return;
            }
        }

        //a pad missing one of its halves is reported to players who can create pads
        if (getActivator() == null || getDestination() == null) {
            if (player.hasPermission("tpad.create")) {
                player.sendMessage(TeleportPads.prefix + ChatColor.RED + "There is an error with this teleport pad! (" + this.getDisplayName() + ")");
            }
            return;
        }

        // Decides the direction of travel. The clicked block is matched to the activator by block
        // coordinates; any other block counts as the destination half.
        boolean act = compareBlockLocation(getActivator().getLocation(), activator.getLocation());
        Location dest = this.niceDest(); //new location

        if (getCooldown() > 0 && getCooldown(player) > 0) {
            // A one-way pad used from its destination half gets no cooldown message, because the
            // next branch returns without teleporting anyway.
            if (act || isReversible()) { //ignore check if it isn't reversable as to not confuse if there is no reverse
                // Cooldowns are kept in seconds. For example, 1 shows "1 second" and 3 shows "3
                // seconds".
                player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You must wait " + getCooldown(player) + " second" + (getCooldown(player) > 1 ? "s" : "") + " to use this.");
                return;
            }
        }

        if (!act && isReversible()) {
            dest = this.niceActive();
        } else if (!act && !isReversible()) {
            return;
        }

        if (getCost() > 0) {
            Economy econ = TeleportPads.getEconomy();

            if (econ != null) {
                if (econ.getBalance(player) < getCost()) {
                    player.sendMessage(TeleportPads.prefix + ChatColor.RED + "You need " + econ.format(getCost() - econ.getBalance(player)) + " more to use this!");
                    return;
                }

                econ.withdrawPlayer(player, cost);
                player.sendMessage(TeleportPads.prefix + ChatColor.RED + econ.format(getCost()) + ChatColor.GRAY + " has been deducted from your account.");
            } else {
                TeleportPads.err("No vault detected, teleport pad will not cost to use!");
            }
        }

        // The player's own yaw and pitch are kept, so they face the same way after the teleport.
        dest.setYaw(player.getLocation().getYaw());
        dest.setPitch(player.getLocation().getPitch());

        if (this.getParticle() != null) {
            this.getParticle().play(player, this);
        }

        if (this.getCommands() != null && this.getCommands().size() > 0) {
            for (Map.Entry<String, Boolean> set : this.getCommands().entrySet()) {
                String command = set.getKey().replace("%PLAYER%", player.getName());
                // A true value runs the command as the player, with their permissions. A false
                // value dispatches it from the console. This matches runby "player" and "console"
                // in the config.
                if (set.getValue()) { //runby is true
                    player.performCommand(command);
                } else {
                    player.getServer().dispatchCommand(player.getServer().getConsoleSender(), command);
                }
            }
        }

        if (this.getCustomMessages() != null && this.getCustomMessages().size() > 0) {
            for (String msg : getCustomMessages()) {
                // The text "%PLAYER%" is replaced first, then '&' colour codes are translated.
                String message = ChatColor.translateAlternateColorCodes('&', msg.replace("%PLAYER%", player.getName()));
                player.sendMessage(message);
            }
        }

        // The player is blocked from every pad for 20 ticks, which is one second at the normal
        // tick rate. This stops the player from re-triggering a plate they land on. The per-pad
        // cooldown is set at the same moment.
        getJustTeleported().add(player);
        setCooldown(player, getCooldown());
        player.getServer().getScheduler().scheduleSyncDelayedTask(TeleportPads.getInstance(), new Runnable() {
            @Override
            public void run() {
                getJustTeleported().remove(player);
            }
        }, 20);
        player.teleport(dest);
    }

    public String getDisplayName() {
        // Server pads show in red and other pads in yellow. The text after the name is reset to
        // gray.
        return (isServerOwned() ? ChatColor.RED : ChatColor.YELLOW) + getName() + ChatColor.GRAY;
    }

    /**
     * Removes the <creator>.<name> entry from the config, then unregisters the pad.
     */
    public void delete() {
        if (this.creator != null) {
            ConfigurationSection sec = padList.getConfigurationSection(this.creator);

            if (sec != null) {
                sec.set(this.getName(), null);
                TeleportPads.getInstance().saveConfig();
            }
        }

        if (getActivator() != null) {
            getParentBlocks().remove(getAttachedBlock(getActivator()));
        }
        if (getDestination() != null) {
            getParentBlocks().remove(getAttachedBlock(getDestination()));
        }
        getTeleportPads().remove(this);
    }

    public static void removeSelection(Player player) {
        getSelections().remove(player);
    }

    public static HashMap<Player, TeleportPadMenu> getAdding() {
        return adding;
    }

    public HashMap<Player, Integer> getCooldowns() {
        return cooldowns;
    }

    /**
     * Returns the player's remaining cooldown in seconds, or 0 if none is recorded.
     */
    public int getCooldown(Player player) {
        if (getCooldowns() != null) {
            if (getCooldowns().containsKey(player)) {
                return cooldowns.get(player);
            }
        }
        return 0;
    }

    public void setCooldown(Player player, int value) {
        getCooldowns().put(player, value);
    }

    /**
     * Runs every 20 ticks, so each tick of this task removes one second from every player's
     * remaining cooldown. An entry is dropped once it reaches 0.
     */
    public static void startCooldownTicker() {
        TeleportPads.getInstance().getServer().getScheduler().scheduleSyncRepeatingTask(TeleportPads.getInstance(), new Runnable() {
            @Override
            public void run() {
                for (TeleportPad pad : getTeleportPads()) {
                    if (pad.getCooldown() > 0 && pad.getCooldowns().size() > 0) {
                        Iterator<Map.Entry<Player, Integer>> it = pad.getCooldowns().entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<Player, Integer> cooldown = it.next();
                            cooldown.setValue(cooldown.getValue() - 1);
                            if (cooldown.getValue() <= 0) {
                                // Entries are removed through the iterator, because removing from
                                // the map while iterating over it throws
                                // ConcurrentModificationException.
                                it.remove();
                            }
                        }
                    }
                }
            }
        }, 0, 20);
    }

    /**
     * Admins own every server pad. Any other pad belongs only to the player whose UUID string
     * equals the owner. A selection has no owner yet and belongs to the player who made it.
     */
    public boolean isOwner(Player player) {
        if (this.isServerOwned() && player.hasPermission("tpad.admin")) {
            return true;
        }
        if (this.getOwner() == null) {
            return getSelection(player) == this;
        }

        return this.getOwner().equals(player.getUniqueId().toString());
    }

    /**
     * A legacy TeleportPads.yml is copied into the main config, with attribute keys lowercased,
     * and then renamed. Because of the rename, the conversion runs only once.
     */
    public static void loadConfig() {
        //OLD 1.4 STUFF
        File oldPadFile = new File(TeleportPads.getInstance().getDataFolder(), "TeleportPads.yml");
        if (oldPadFile.exists()) {
            YamlConfiguration conf = YamlConfiguration.loadConfiguration(oldPadFile);
            FileConfiguration nConf = TeleportPads.getInstance().getConfig();

            for (String creator : conf.getKeys(false)) { //creator's name
                ConfigurationSection names = conf.getConfigurationSection(creator);
                ConfigurationSection nNames = nConf.createSection(creator);

                for (String name : names.getKeys(false)) { //teleportpad's name
                    ConfigurationSection pad = names.getConfigurationSection(name);
                    ConfigurationSection nPad = nNames.createSection(name);

                    for (String attr : pad.getKeys(false)) { //teleportpad's attributes
                        nPad.set(attr.toLowerCase(), pad.get(attr));
                    }
                }
            }

            TeleportPads.getInstance().saveConfig();
            TeleportPads.info("Converted old 1.4 configuration file. Apologies for the inconvenience!");

            oldPadFile.renameTo(new File(TeleportPads.getInstance().getDataFolder(), "TeleportPadsOLD.yml"));
        }
        //ENDOFOLD
        padList = TeleportPads.getInstance().getConfig();

        TeleportPadConfig.load();
        loadTeleportPads();
    }

    public void setCreator(Player player) {
        // Both creator and owner become the player's UUID. Because that is not "server", setOwner
        // also clears the server-only settings.
        this.setOwner(this.creator = player.getUniqueId().toString());
    }

    /**
     * Counts pads by owner, not by creator.
     */
    public static int getPadCount(Player player) {
        int pads = 0;
        for (TeleportPad pad : teleportPads) {
            if (pad.owner != null) {
                if (pad.owner.equals(player.getUniqueId().toString())) {
                    pads++;
                }
            }
        }
        return pads;
    }
}
