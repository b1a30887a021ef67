// Stand-in for a Minecraft server's console and players: starts a plugin jar in the stand-in server and
// hands it the actions typed on standard input, one a line, printing what each player is shown.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.FaceAttachable.AttachedFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;

/**
 * Unlike a real server, which advances about twenty ticks a second on its own, time here moves
 * only when a tick line is typed. The chat event, which a real server usually fires off the main
 * thread, is fired on the same thread that reads the input and runs everything else.
 */
public class Start {
    private static final String USAGE = "usage: java -jar bukkit-stand-in.jar <plugin jar> [--vault] [server folder]";
    private final Server server;
    private final MemoryEconomy economy;
    private final Map<List<?>, Integer> printed = new IdentityHashMap<>();

    private Start(Server server, MemoryEconomy economy) {
        this.server = server;
        this.economy = economy;
    }

    public static void main(String[] args) throws Exception {
        File jar = null;
        File folder = new File(".");
        boolean vault = false;
        for (String arg : args) {
            if (arg.equals("--vault")) {
                vault = true;
            } else if (jar == null) {
                jar = new File(arg);
            } else {
                folder = new File(arg);
            }
        }
        if (jar == null || !jar.isFile()) {
            System.out.println(USAGE);
            System.exit(2);
        }
        Server server = new Server(folder);
        Start start = new Start(server, vault ? MemoryEconomy.install(server) : null);
        server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Start.class.getClassLoader()));
        start.print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                start.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            start.print();
        }
        server.disablePlugins();
        start.print();
    }

    private void run(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "":
                break;
            case "join":
                boolean op = words.length > 2 && words[2].equals("op");
                server.addPlayer(words[1], op, Arrays.copyOfRange(words, op ? 3 : 2, words.length));
                break;
            case "set":
                Block block = block(words, 1);
                block.setType(Material.valueOf(words[4].toUpperCase()));
                if (words.length > 5) {
                    block.setBlockData(BlockFace.valueOf(words[5].toUpperCase()), words.length > 6 ? AttachedFace.valueOf(words[6].toUpperCase()) : AttachedFace.WALL);
                }
                break;
            case "money":
                if (economy == null) {
                    throw new IllegalStateException("started without --vault");
                }
                economy.setBalance(player(words[1]), Double.parseDouble(words[2]));
                break;
            case "tick":
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    server.getScheduler().tick();
                    print();
                }
                break;
            case "console":
                server.dispatchCommand(server.getConsoleSender(), line.substring(line.indexOf('/') + 1));
                break;
            default:
                act(player(words[0]), words, line);
        }
    }

    private void act(Player player, String[] words, String line) {
        if (words.length > 1 && words[1].startsWith("/")) {
            player.performCommand(line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (words.length > 1 ? words[1] : "") {
            case "chat":
                String text = line.substring(line.indexOf("chat") + 5);
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, text);
                call(chat);
                if (!chat.isCancelled()) {
                    System.out.println("<" + player.getName() + "> " + text);
                }
                break;
            case "right":
                call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(words, 2), EquipmentSlot.HAND));
                break;
            case "left":
                boolean air = words.length < 5;
                call(new PlayerInteractEvent(player, air ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK, air ? null : block(words, 2), EquipmentSlot.HAND));
                break;
            case "step":
                Block block = block(words, 2);
                Location here = player.getLocation();
                player.move(new Location(block.getWorld(), block.getX() + 0.5, block.getY(), block.getZ() + 0.5, here.getYaw(), here.getPitch()));
                call(new PlayerInteractEvent(player, Action.PHYSICAL, block, null));
                break;
            case "hold":
                player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                break;
            case "click":
                Inventory open = player.getOpenInventory();
                if (open == null) {
                    throw new IllegalStateException(player.getName() + " has no inventory open");
                }
                String type = words.length > 3 ? words[3] : "left";
                call(new InventoryClickEvent(player, open, Integer.parseInt(words[2]), type.equals("shift") ? ClickType.SHIFT_LEFT : ClickType.valueOf(type.toUpperCase())));
                if (player.getOpenInventory() == open) {
                    System.out.println(player.getName() + " sees " + open.describe());
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    private Player player(String name) {
        for (Player player : server.getOnlinePlayers()) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException("no player " + name + " has joined");
    }

    private Block block(String[] words, int from) {
        return server.getWorld("world").getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /**
     * Prints what is new since the last print: log lines, then for each player what it was shown and
     * the particles it saw, counted by type.
     */
    private void print() {
        for (String line : unprinted(server.getLog())) {
            System.out.println(line);
        }
        for (Player player : server.getOnlinePlayers()) {
            for (String shown : unprinted(player.getShown())) {
                System.out.println(player.getName() + ": " + shown);
            }
            Map<Particle, Integer> counts = new TreeMap<>();
            for (Particle particle : unprinted(player.getParticles())) {
                counts.merge(particle, 1, Integer::sum);
            }
            if (!counts.isEmpty()) {
                System.out.println(player.getName() + " particles: " + counts);
            }
        }
    }

    private <T> List<T> unprinted(List<T> list) {
        int from = printed.getOrDefault(list, 0);
        printed.put(list, list.size());
        return list.subList(from, list.size());
    }
}
