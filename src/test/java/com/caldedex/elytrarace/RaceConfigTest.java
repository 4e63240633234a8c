/*
 * Unit checks for RaceConfig.parseSettings on newline-joined properties text. They cover the
 * defaults for missing keys, how legacy queue keys map onto race slots, location and number
 * validation, how staging lists are sized, and that serialize output parses back to an equal
 * Settings.
 */
package com.caldedex.elytrarace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class RaceConfigTest {
    private static RaceConfig.Settings parse(String... lines) {
        // Each argument becomes one properties line; no arguments gives empty text.
        return RaceConfig.parseSettings(String.join("\n", lines));
    }

    @Test
    void missingKeysTakeTheDefaults() {
        RaceConfig.Settings settings = parse();
        assertEquals(List.of(8, 8, "minecraft:overworld,0,80,0,0,0", 100), List.of(settings.minPlayers(),
                settings.maxPlayers(), settings.lobby(), settings.wallRenderDistance()));
        assertEquals(List.of("minecraft:gold_ingot", 8, "minecraft:iron_ingot", 5, "minecraft:copper_ingot", 3),
                List.of(settings.firstItem(), settings.firstCount(), settings.secondItem(), settings.secondCount(),
                        settings.thirdItem(), settings.thirdCount()));
        RaceConfig.RaceSlot race = settings.raceSlots().getFirst();
        assertEquals("minecraft:overworld,0,80,0,0,0", race.queueLocation());
        // Generated staging spots are written back with decimal coordinates, unlike spots taken as
        // written from the text.
        assertEquals("minecraft:overworld,16.0,80.0,0.0,0.0,0.0", race.countdownLocations().get(7));
        // By default there is one race slot with eight staging spots, matching the default
        // maxPlayers of 8, and a 300-second limit.
        assertEquals(List.of(1, 8, 300), List.of(settings.raceSlots().size(), race.countdownLocations().size(),
                race.timeLimitSeconds()));
    }

    @Test
    void legacyQueueKeysFillRaceOneAndTheStagingSpots() {
        // The bare queue key sets race 1's queue location. Each race's first staging spot equals
        // its queue location, and race.N.queue.K fills staging spot K counted from 1, so queue.3
        // lands at index 2.
        RaceConfig.Settings settings = parse("raceCount=2", "queue=minecraft:overworld,9,80,9,0,0",
                "race.1.queue.3=minecraft:overworld,30,80,0,0,0", "race.2.queue.2=minecraft:overworld,40,80,0,0,0");
        RaceConfig.RaceSlot first = settings.raceSlots().get(0);
        RaceConfig.RaceSlot second = settings.raceSlots().get(1);
        assertEquals(List.of("minecraft:overworld,9,80,9,0,0", "minecraft:overworld,9,80,9,0,0",
                "minecraft:overworld,4.0,80.0,0.0,0.0,0.0", "minecraft:overworld,30,80,0,0,0"),
                List.of(first.queueLocation(), first.countdownLocations().get(0), first.countdownLocations().get(1),
                        first.countdownLocations().get(2)));
        // Race 2 has no queue key, so it takes the default queue location at x 200.
        assertEquals(List.of("minecraft:overworld,200,80,0,0,0", "minecraft:overworld,200,80,0,0,0",
                "minecraft:overworld,40,80,0,0,0"), List.of(second.queueLocation(),
                second.countdownLocations().get(0), second.countdownLocations().get(1)));
        // When both keys name the same spot, the countdown key wins over the legacy queue key.
        assertEquals("minecraft:overworld,30,80,0,0,0",
                parse("race.1.queue.3=minecraft:overworld,1,1,1,0,0", "race.1.countdown.3=minecraft:overworld,30,80,0,0,0")
                        .raceSlots().getFirst().countdownLocations().get(2));
    }

    @Test
    void locationsAreCheckedAndTidied() {
        // Rejected cases are five or seven parts, a dimension that is not a valid id, NaN or
        // Infinity in a coordinate or angle, an empty last part, and a non-number.
        for (String lobby : List.of("minecraft:overworld,1,2,3,0", "minecraft:overworld,1,2,3,0,0,0", "Bad Dim,1,2,3,0,0",
                "minecraft:overworld,NaN,2,3,0,0", "minecraft:overworld,1,Infinity,3,0,0", "minecraft:overworld,1,2,3,NaN,0",
                "minecraft:overworld,1,2,3,0,", "minecraft:overworld,x,2,3,0,0")) {
            assertThrows(RuntimeException.class, () -> parse("lobby=" + lobby), lobby);
        }
        // Spaces around the numbers are trimmed before the location is stored.
        assertEquals("minecraft:overworld,10,80,0,0,0", parse("lobby=minecraft:overworld, 10 ,80 , 0,0,0").lobby());
    }

    @Test
    void rewardItemsAndCountsAreChecked() {
        // A bare item id gains the minecraft namespace.
        assertEquals("minecraft:diamond", parse("firstItem=diamond").firstItem());
        // Lower bounds fail at zero for maxPlayers, time and counts. Upper bounds fail just past
        // 40 players, 300 distance, 50 races, 3600 seconds and 64 items. Unknown or malformed item
        // ids also fail.
        for (String line : List.of("secondItem=minecraft:nothing", "thirdItem=Not An Id", "maxPlayers=0", "maxPlayers=41",
                "wallRenderDistance=301", "raceCount=51", "race.1.timeSeconds=3601", "race.1.timeSeconds=0",
                "firstCount=0", "secondCount=65", "thirdCount=three")) {
            assertThrows(RuntimeException.class, () -> parse(line), line);
        }
        // Each upper bound is itself accepted.
        assertEquals(List.of(40, 300, 50, 64), List.of(parse("maxPlayers=40").maxPlayers(),
                parse("wallRenderDistance=300").wallRenderDistance(), parse("raceCount=50").raceSlots().size(),
                parse("firstCount=64").firstCount()));
    }

    @Test
    void stagingListsFollowThePlayersPerRace() {
        RaceConfig.RaceSlot two = new RaceConfig.RaceSlot("minecraft:overworld,0,80,0,0,0",
                List.of("minecraft:overworld,100,80,0,0,0", "minecraft:overworld,7,80,0,0,0"), 60);
        // Growing to four keeps the two given spots and appends 104.0 and 106.0; shrinking to one
        // keeps only the first spot.
        assertEquals(List.of("minecraft:overworld,100,80,0,0,0", "minecraft:overworld,7,80,0,0,0",
                "minecraft:overworld,104.0,80.0,0.0,0.0,0.0", "minecraft:overworld,106.0,80.0,0.0,0.0,0.0"),
                two.withPlayerCount(4).countdownLocations());
        assertEquals(List.of("minecraft:overworld,100,80,0,0,0"), two.withPlayerCount(1).countdownLocations());
        // The default staging list is sized from maxPlayers, here three.
        assertEquals(3, parse("maxPlayers=3").raceSlots().getFirst().countdownLocations().size());
    }

    @Test
    void serializedSettingsParseBackTheSame() {
        // Mixes non-default values of several kinds, so the round trip covers more than defaults.
        RaceConfig.Settings settings = parse("maxPlayers=3", "raceCount=2", "lobby=minecraft:the_nether,1.5,2,3,90,-10",
                "race.2.timeSeconds=45", "race.2.countdown.3=minecraft:overworld,9,9,9,0,0", "wallRenderDistance=12",
                "thirdItem=minecraft:diamond", "thirdCount=64");
        assertEquals(settings, RaceConfig.parseSettings(settings.serialize()));
    }
}
