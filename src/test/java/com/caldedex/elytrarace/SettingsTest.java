/*
 * Tests the race settings end to end on the shared TestHost server and client: the settings file
 * on disk, the /elytrarace settings command that opens a config screen on the client, and edits
 * saved from that screen back to the server. Tests find options by their display names through
 * option(), change them with requestSet, and save through either the screen's finishOrSave or the
 * Save Changes button. Results are checked in RaceConfig.current(), in the file and in the chat
 * sent to the player. Every test leaves players and settings behind on the shared host, so leave()
 * undoes them after each one.
 */
package com.caldedex.elytrarace;

import static com.caldedex.elytrarace.TestHost.CLIENT;
import static com.caldedex.elytrarace.TestHost.SERVER;
import static com.caldedex.elytrarace.TestHost.chat;
import static com.caldedex.elytrarace.TestHost.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsTest {
    /**
     * Relative to the working directory; it is the same path TestHost deletes before the server
     * first starts.
     */
    private static final Path FILE = Path.of("config", "elytrarace.properties");

    @AfterEach
    void leave() {
        // Removes every player but the builder and puts the settings back to the defaults, so the
        // next test starts from a known state.
        TestHost.reset();
    }

    private static YACLScreen screen() {
        return (YACLScreen) CLIENT.gui.screen();
    }

    /** The option of that name on the screen, in the group of that name if one is given. */
    @SuppressWarnings("unchecked")
    private static <T> Option<T> option(String group, String name) {
        // Walks every group of every category in order and returns the first match. A null group
        // matches any group, including the nameless root group at the front of each category. When
        // nothing matches, orElseThrow throws NoSuchElementException, so a renamed option fails at
        // lookup. Example: option("Race 1", ...) looks only inside the group titled Race 1.
        return (Option<T>) screen().config.categories().stream().flatMap(category -> category.groups().stream())
                .filter(candidate -> group == null || candidate.name().getString().equals(group))
                .flatMap(candidate -> candidate.options().stream())
                .filter(option -> option.name().getString().equals(name)).findFirst().orElseThrow();
    }

    private static void press(String button) {
        Option<?> found = option(null, button);
        // The cast throws ClassCastException if the name belongs to an ordinary option rather than
        // a button.
        ButtonOption option = (ButtonOption) found;
        // Runs the button's action against the screen now open, as a click would.
        option.action().accept(screen(), option);
    }

    private static ServerPlayer openScreenAsAdmin() {
        ServerPlayer admin = join("Admin");
        // Op status is what lets the command through; the second test shows that a non-op gets an
        // unknown-command reply instead.
        SERVER.getPlayerList().op(admin.getUUID());
        // Joined before the command runs, since screen() later reads the screen from this client.
        CLIENT.joinLocal(admin);
        SERVER.getCommands().performPrefixedCommand(admin.createCommandSourceStack(), "/elytrarace settings");
        return admin;
    }

    @Test
    void startWritesTheFileReadsAnEditedOneAndRejectsABadOne() throws Exception {
        // Right after the first start, the file on disk parses to the same Settings as an empty
        // string does, which are the defaults.
        assertEquals(RaceConfig.parseSettings(""), RaceConfig.parseSettings(Files.readString(FILE)));
        // The file is edited on disk and only takes effect through the load() call that follows.
        Files.writeString(FILE, "maxPlayers=3\nlobby=minecraft:overworld,5,70,5,0,0\n");
        RaceConfig.load();
        assertEquals(3, RaceConfig.current().maxPlayers());
        assertEquals("minecraft:overworld,5,70,5,0,0", RaceConfig.current().lobby());
        TestHost.reset();
        // After reset the current settings are the defaults, and they still equal the defaults
        // once this file is loaded, so maxPlayers=0 is not taken.
        Files.writeString(FILE, "maxPlayers=0\n");
        RaceConfig.load();
        assertEquals(RaceConfig.parseSettings(""), RaceConfig.current());
    }

    @Test
    void onlyAnAdminPlayerOpensTheScreenFilledFromTheServer() {
        // Six is not the default, so the 6 read from the option below must have come from the
        // server's settings.
        TestHost.reset("maxPlayers=6");
        openScreenAsAdmin();
        assertEquals("Elytra Race Settings", screen().getTitle().getString());
        assertEquals(List.of("Race", "Race Places", "Wall Visibility", "Podium Rewards"),
                screen().config.categories().stream().map(category -> category.name().getString()).toList());
        assertEquals(6, option(null, "Players per race").pendingValue());
        ServerPlayer other = join("Other");
        CLIENT.joinLocal(other);
        // The screen is cleared first, so a null afterward shows that the non-op's command opened
        // nothing.
        CLIENT.gui.setScreen(null);
        SERVER.getCommands().performPrefixedCommand(other.createCommandSourceStack(), "/elytrarace settings");
        assertNull(CLIENT.gui.screen());
        assertTrue(chat(other).getFirst().startsWith("Unknown or incomplete command"));
        // Run from the server's own command source without a slash, the command throws rather than
        // replying in chat.
        assertThrows(CommandSyntaxException.class, () -> SERVER.getCommands().getDispatcher()
                .execute("elytrarace settings", SERVER.createCommandSourceStack()));
    }

    @Test
    void savedEditsReachTheServerAndInvalidOrForeignOnesChangeNothing() throws Exception {
        ServerPlayer admin = openScreenAsAdmin();
        // These edits are only pending until finishOrSave applies them; the group name Race 1
        // picks the first race's options.
        option(null, "Players per race").requestSet(4);
        option(null, "Lobby destination").requestSet("minecraft:overworld,1,2,3,0,0");
        option("Race 1", "Shared queue spawn coordinates").requestSet("minecraft:overworld,50,80,0,0,0");
        // Player 2's destination is index 1 of countdownLocations, as the assertion below reads
        // it.
        option("Race 1", "Countdown destination coordinates for player 2").requestSet("minecraft:overworld,60,80,0,0,0");
        option("Race 1", "Race time limit (seconds)").requestSet(90);
        option(null, "Wall render distance (blocks)").requestSet(40);
        option(null, "First place item").requestSet("minecraft:diamond");
        option(null, "First place count").requestSet(2);
        // Applies every pending value and then runs the save function; the chat line shows the
        // server accepted the save.
        screen().finishOrSave();
        assertEquals("Elytra Race settings saved.", chat(admin).getLast());
        RaceConfig.Settings saved = RaceConfig.current();
        assertEquals(List.of(4, "minecraft:overworld,1,2,3,0,0", 40, "minecraft:diamond", 2),
                List.of(saved.maxPlayers(), saved.lobby(), saved.wallRenderDistance(), saved.firstItem(), saved.firstCount()));
        RaceConfig.RaceSlot race = saved.raceSlots().getFirst();
        assertEquals("minecraft:overworld,50,80,0,0,0", race.queueLocation());
        assertEquals("minecraft:overworld,60,80,0,0,0", race.countdownLocations().get(1));
        assertEquals(90, race.timeLimitSeconds());
        // The save also rewrote the file, and the file parses back to exactly the saved settings.
        assertEquals(saved, RaceConfig.parseSettings(Files.readString(FILE)));

        // An unparseable lobby makes the server refuse the whole save, so both the current
        // settings and the file keep their earlier values.
        option(null, "Lobby destination").requestSet("nowhere");
        press("Save Changes");
        assertEquals("Invalid settings; no changes were saved.", chat(admin).getLast());
        assertEquals(saved, RaceConfig.current());
        assertEquals(saved, RaceConfig.parseSettings(Files.readString(FILE)));
        // After a refused save the same screen still works, and a valid value saves through the
        // button.
        option(null, "Lobby destination").requestSet("minecraft:overworld,7,80,7,0,0");
        press("Save Changes");
        assertEquals("minecraft:overworld,7,80,7,0,0", RaceConfig.current().lobby());

        ServerPlayer other = join("Other");
        CLIENT.joinLocal(other);
        // A save payload from a non-op client is dropped without a reply, and maxPlayers stays at
        // 4.
        ClientPlayNetworking.send(new RaceNetworking.Payload("save", "maxPlayers=5"));
        assertTrue(chat(other).isEmpty());
        assertEquals(4, RaceConfig.current().maxPlayers());
    }

    @Test
    void addRaceRebuildsTheScreenWithANewRaceAlsoAfterMorePlayersPerRace() {
        openScreenAsAdmin();
        // Raised before Add Race, so the rebuilt screen must give both races ten countdown
        // destinations.
        option(null, "Players per race").requestSet(10);
        press("Add Race");
        // screen() fetches the current screen on each call, so lookups made after the press see
        // the rebuilt one.
        assertEquals("minecraft:overworld,200,80,0,0,0", option("Race 2", "Shared queue spawn coordinates").pendingValue());
        // The decimals show this value was generated when the screen was rebuilt, not typed in as
        // an edit.
        assertEquals("minecraft:overworld,20.0,80.0,0.0,0.0,0.0",
                option("Race 1", "Countdown destination coordinates for player 10").pendingValue());
        screen().finishOrSave();
        assertEquals(2, RaceConfig.current().raceSlots().size());
        // Index 1 is the added race, which also carries a destination for each of the ten players.
        assertEquals(10, RaceConfig.current().raceSlots().get(1).countdownLocations().size());
    }
}
