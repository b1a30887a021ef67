/*
 * Checks a server whose config.yml already holds pads and permission-based settings. enable()
 * places the blocks that file names, writes it and starts the plugin; the tests then read the
 * loaded pads, the limit and cost rules, creation, listing and pad use. All tests share one
 * server, one set of players and their economy balances, so each works in its own z row or with
 * its own player. Alice's single pad already meets her limit of one, and the limit test relies on
 * that.
 */
package me.calsavex.teleportpads;

import static me.calsavex.teleportpads.TestServer.last;
import static me.calsavex.teleportpads.TestServer.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.FaceAttachable.AttachedFace;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pads and settings from an existing config.yml, with the stand-in economy.
 */
class ConfiguredPadsTest {
    @TempDir
    static Path folder;
    static TestServer ts;
    static Player alice;
    static Player bob;
    static Player carol;
    static Player admin;

    @BeforeAll
    static void enable() throws Exception {
        // The true argument gives the server an economy, which the cost tests fund and read
        // through ts.economy.
        ts = new TestServer(folder.toFile(), true);
        alice = ts.join("alice", "tpad.command", "tpad.wand", "tpad.create");
        bob = ts.join("bob", "tpad.command", "tpad.wand", "tpad.create", "tpad.vip");
        carol = ts.join("carol", "tpad.command", "tpad.gate");
        // admin is an operator, and the limit test expects it to resolve like bob, to a limit of 3
        // and a cost of 40.
        admin = ts.op("admin");
        // Every listed z row gets a plate at x 0 and at x 10, the blocks the pads in the config
        // point at.
        for (int z : new int[] {0, 20, 30, 40}) {
            ts.plate(10, 64, z);
            ts.plate(0, 64, z);
        }
        // The plate at x 0 in row 20 is replaced by a wall button, so the gate's STONE_BUTTON
        // block1 matches the world.
        ts.place(0, 64, 20, Material.STONE_BUTTON).setBlockData(BlockFace.SOUTH, AttachedFace.WALL);
        String plate = "STONE_PRESSURE_PLATE,world,";
        // The text block goes through formatted(): %1$s becomes alice's UUID, used as her section
        // key and owner, %2$s becomes the plate prefix, and %% becomes a single %, so the file
        // holds %PLAYER%. 'off' is quoted so YAML does not read it as a boolean, and halfway's
        // block1 has only two fields, so its activator cannot be loaded.
        ts.writeConfig("config.yml", """
            settings:
              padlimits: {'1': [default], '3': [tpad.vip]}
              padcosts: {'100': [default], '40': [tpad.vip]}
            %1$s:
              home: {block1: '%2$s0,64,0,0,0,1', block2: '%2$s10,64,0,0,0,1', owner: %1$s, active: true,
                reversible: true, cooldown: 3, particle: Smoke}
            server:
              gate:
                block1: STONE_BUTTON,world,0,64,20,0,0,1
                block2: '%2$s10,64,20,0,0,1'
                owner: server
                permission: tpad.gate
                cost: 25
                commands:
                  '1': {command: '/say hi %%PLAYER%%', runby: console}
                  '2': {command: tpad help}
                messages: ['&aWelcome %%PLAYER%%']
              'off': {block1: '%2$s0,64,30,0,0,1', block2: '%2$s10,64,30,0,0,1', owner: server, active: false}
            lost:
              halfway: {block1: 'STONE_PRESSURE_PLATE,world', block2: '%2$s10,64,40,0,0,1', owner: lost}
            """.formatted(alice.getUniqueId(), plate));
        ts.enable();
    }

    /**
     * Compares the three coordinates as one list so a failure shows the whole position; y is
     * always expected to be 64.
     */
    static void assertAt(double x, double z, Player player) {
        Location location = player.getLocation();
        assertEquals(List.of(x, 64.0, z), List.of(location.getX(), location.getY(), location.getZ()));
    }

    @Test
    void padsLoadFromTheConfig() {
        TeleportPad home = TeleportPad.fromName(alice, "home");
        assertEquals(ts.block(0, 64, 0), home.getActivator());
        assertEquals(ts.block(10, 64, 0), home.getDestination());
        assertEquals(alice.getUniqueId().toString(), home.getOwner());
        assertTrue(home.isActive() && home.isReversible());
        assertEquals(3, home.getCooldown());
        assertEquals("Smoke", home.getParticle().getName());

        TeleportPad gate = TeleportPad.fromName(admin, "gate");
        assertEquals(ts.block(0, 64, 20), gate.getActivator());
        assertEquals("tpad.gate", gate.getPermission());
        assertEquals(25.0, gate.getCost());
        // The leading slash of the console command is dropped on load, and the map keeps config
        // order: the console-run command maps to false and the one without runby maps to true.
        assertEquals(List.of("say hi %PLAYER%", "tpad help"), new ArrayList<>(gate.getCommands().keySet()));
        assertEquals(List.of(false, true), new ArrayList<>(gate.getCommands().values()));
        assertEquals(List.of("&aWelcome %PLAYER%"), gate.getCustomMessages());
        assertTrue(ts.server.getLog().contains("INFO: [TeleportPads] Loaded teleport pad 'gate' from configuration."));
    }

    @Test
    void limitIsTheHighestAndCostTheLowestOfThePlayersNodes() {
        // Limit is the highest number whose node the player has, and cost the lowest: alice only
        // matches default, giving 1 and 100; bob also has tpad.vip, giving max(1, 3) = 3 and
        // min(100, 40) = 40.
        assertEquals(List.of(1, 3, 3), List.of(TeleportPadConfig.getLimit(alice), TeleportPadConfig.getLimit(bob), TeleportPadConfig.getLimit(admin)));
        assertEquals(List.of(100, 40, 40), List.of(TeleportPadConfig.getCost(alice), TeleportPadConfig.getCost(bob), TeleportPadConfig.getCost(admin)));
    }

    @Test
    void playerAtTheLimitCanNeitherSelectNorCreate() {
        // Alice already owns home, so her count of 1 equals her limit of 1, and both the wand
        // selection and the create command are refused with (1/1).
        ts.command(alice, "tpad wand");
        ts.right(alice, ts.plate(0, 64, 50));
        assertEquals("[TPads]: You can't create any more teleport pads! (1/1)", last(alice));
        ts.command(alice, "tpad create more");
        assertEquals("[TPads]: You can't create any more teleport pads! (1/1)", last(alice));
    }

    @Test
    void creatingChargesTheCostOrRefusesAShortBalance() {
        // Bob's cost is 40, so a balance of 10 falls short by 30; after the balance is raised to
        // 50, the retry uses the selections still held from ts.create, charges 40 and leaves 10.
        ts.economy.setBalance(bob, 10);
        ts.create(bob, ts.plate(0, 64, 60), ts.plate(3, 64, 60), "paid");
        assertEquals("[TPads]: You need $30.00 more to create a teleport pad!", last(bob));
        ts.economy.setBalance(bob, 50);
        ts.command(bob, "tpad create paid");
        List<String> shown = messages(bob);
        assertEquals(List.of("[TPads]: $40.00 has been deducted from your account.", "[TPads]: Teleport Pad 'paid' created. (1/3)"), shown.subList(shown.size() - 2, shown.size()));
        assertEquals(10, ts.economy.getBalance(bob));
        assertEquals(bob.getUniqueId().toString(), ts.config().getString(bob.getUniqueId() + ".paid.owner"));
    }

    @Test
    void adminsListServerPads() {
        // Only the pads owned by server, gate and off, are listed; halfway belongs to lost and is
        // left out.
        ts.command(admin, "tpad list");
        assertEquals(List.of("[TPads]: You have 0/3 teleport pads.", "[TPads]: (ADMIN) Server pads: ", "[TPads]: gate, off, "), messages(admin));
    }

    @Test
    void plateToPlatePadTeleportsBothWaysAfterGuardAndCooldown() {
        Player walker = ts.join("walker");
        // The yaw of 90 and pitch of 15 set here are checked after the teleport, to show that the
        // view is carried over.
        walker.move(new Location(ts.server.getWorld("world"), 0, 64, 0, 90, 15));
        ts.step(walker, ts.block(0, 64, 0));
        // The pad puts the player on the centre of the destination block, hence the .5 offsets.
        assertAt(10.5, 0.5, walker);
        assertEquals(List.of(90f, 15f), List.of(walker.getLocation().getYaw(), walker.getLocation().getPitch()));
        assertTrue(walker.getParticles().contains(Particle.SMOKE_NORMAL));

        // Stepping on the destination straight after arriving leaves the walker in place. After 20
        // ticks the pad's 3-second cooldown is still running and a wait message appears; only
        // after 60 more ticks, 80 ticks or 4 seconds in all, does the reversible pad send the
        // walker back.
        ts.step(walker, ts.block(10, 64, 0));
        assertAt(10.5, 0.5, walker);
        ts.tick(20);
        ts.step(walker, ts.block(10, 64, 0));
        assertTrue(last(walker).startsWith("[TPads]: You must wait "), last(walker));
        ts.tick(60);
        ts.step(walker, ts.block(10, 64, 0));
        assertAt(0.5, 0.5, walker);

        ts.tick(20);
        // Row 30 is the 'off' pad, loaded with active false, so the walker stays on its plate.
        ts.step(walker, ts.block(0, 64, 30));
        assertAt(0.5, 30.5, walker);

        // A pad whose activator did not load is reported to pad makers and left alone by others.
        ts.tick(20);
        ts.step(walker, ts.block(10, 64, 40));
        ts.step(alice, ts.block(10, 64, 40));
        assertEquals("[TPads]: There is an error with this teleport pad! (halfway)", last(alice));
        // No SEVERE line means the pad with the unloaded activator was handled without an error
        // being logged.
        assertTrue(ts.server.getLog().stream().noneMatch(line -> line.startsWith("SEVERE")), ts.server.getLog().toString());
    }

    @Test
    void serverPadChecksPermissionChargesRunsCommandsAndSendsMessages() {
        Player dave = ts.join("dave");
        // dave lacks tpad.gate, so he gets the permission message.
        ts.right(dave, ts.block(0, 64, 20));
        assertEquals("[TPads]: You do not have permission to use this Teleport Pad!", last(dave));

        ts.economy.setBalance(carol, 10);
        // The gate costs 25: with a balance of 10 carol lacks 15, and with 100 she is charged once
        // and left with 75.
        ts.right(carol, ts.block(0, 64, 20));
        assertEquals("[TPads]: You need $15.00 more to use this!", last(carol));
        ts.economy.setBalance(carol, 100);
        ts.right(carol, ts.block(0, 64, 20));
        assertAt(10.5, 20.5, carol);
        assertEquals(75, ts.economy.getBalance(carol));
        // The console command ran with %PLAYER% replaced, the second command ran as carol herself
        // and showed her the help menu, and the message's &a colour code reached her as the §
        // code.
        assertTrue(ts.server.getLog().contains("INFO: CONSOLE issued server command: /say hi carol"));
        assertTrue(ts.server.getLog().contains("INFO: carol issued server command: /tpad help"));
        assertTrue(messages(carol).contains("[TPads]: Teleport Pad Help Menu"));
        assertEquals("\u00A7aWelcome carol", carol.getMessages().get(carol.getMessages().size() - 1));

        // A click straight after the teleport changes neither the getShown count nor, as the final
        // 50 shows, the balance. The gate is not reversible, so stepping on its destination adds
        // nothing either; only the last click charges another 25.
        int shown = carol.getShown().size();
        ts.right(carol, ts.block(0, 64, 20));
        assertEquals(shown, carol.getShown().size());
        ts.tick(20);
        ts.step(carol, ts.block(10, 64, 20));
        assertEquals(shown, carol.getShown().size());
        ts.right(carol, ts.block(0, 64, 20));
        assertEquals(50, ts.economy.getBalance(carol));
    }
}
