/*
 * Keeps the server's race settings as one immutable snapshot behind synchronized static methods,
 * backed by config/elytrarace.properties. load writes defaults when the file is absent and keeps
 * the current snapshot when reading or parsing fails. apply parses submitted text, saves it, and
 * swaps the snapshot only after the save succeeds. Parsing checks every value against ranges,
 * location syntax and the item registry. The Settings and RaceSlot records re-check bounds and
 * resize each race's countdown list to maxPlayers. Settings.serialize produces the text sent to
 * admins and accepted back by apply.
 */
package com.caldedex.elytrarace;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class RaceConfig {
    private static final Path FILE = Path.of("config", "elytrarace.properties");
    /**
     * Starts from defaults, so current() returns a usable snapshot even before load() runs.
     */
    private static Settings settings = defaults();

    private RaceConfig() {
    }

    /**
     * Synchronized like the writers, so callers on any thread see the latest assigned snapshot.
     */
    public static synchronized Settings current() {
        return settings;
    }

    public static synchronized void load() {
        // First run: writes the in-memory defaults to disk so the file exists for editing.
        if (!Files.exists(FILE)) {
            persist(settings);
            return;
        }
        try {
            var properties = new Properties();
            try (var reader = Files.newBufferedReader(FILE)) {
                properties.load(reader);
            }
            settings = fromProperties(properties);
        } catch (IOException | RuntimeException error) {
            ElytraRaceMod.LOGGER.error("Could not load Elytra Race settings; using defaults", error);
        }
    }

    /**
     * Saving comes before assignment. If persist throws its IllegalStateException, the method
     * returns false and the in-memory settings are unchanged, so disk and memory never disagree
     * after a failed save.
     */
    public static synchronized boolean apply(String rawProperties) {
        try {
            var candidate = parseSettings(rawProperties);
            persist(candidate);
            settings = candidate;
            return true;
        } catch (RuntimeException error) {
            ElytraRaceMod.LOGGER.warn("Rejected invalid Elytra Race settings", error);
            return false;
        }
    }

    /**
     * Only the IOException from Properties.load is wrapped here. Validation failures from
     * fromProperties propagate unchanged as unchecked exceptions.
     */
    public static Settings parseSettings(String rawProperties) {
        try {
            var properties = new Properties();
            properties.load(new StringReader(rawProperties));
            return fromProperties(properties);
        } catch (IOException error) {
            throw new IllegalArgumentException("Invalid settings data", error);
        }
    }

    /**
     * Builds Settings from properties, using a default for each missing key. Race keys are
     * 1-based, as in race.2.queue. maxPlayers is read first because it sets how many countdown
     * entries each race reads.
     */
    private static Settings fromProperties(Properties properties) {
        int maxPlayers = parseCount(properties.getProperty("maxPlayers", "8"), 1, 40,
                "maximum players per race");
        int wallRenderDistance = parseCount(properties.getProperty("wallRenderDistance", "100"), 1, 300,
                "wall render distance");
        var lobby = validateLocation(properties.getProperty("lobby", defaults().lobby()));
        int raceCount = parseCount(properties.getProperty("raceCount", "1"), 1, 50, "race count");
        var raceSlots = new java.util.ArrayList<RaceSlot>();
        for (int raceIndex = 0; raceIndex < raceCount; raceIndex++) {
            var defaults = defaultRaceSlot(raceIndex, maxPlayers);
            var prefix = "race." + (raceIndex + 1);
            // A top-level queue key is used as a fallback for race 1 only. Later races fall back
            // to their generated default queue location.
            var defaultQueue = raceIndex == 0 ? properties.getProperty("queue", defaults.queueLocation())
                    : defaults.queueLocation();
            var queue = validateLocation(properties.getProperty(prefix + ".queue", defaultQueue));
            var countdown = new java.util.ArrayList<String>();
            for (int playerIndex = 0; playerIndex < maxPlayers; playerIndex++) {
                String number = Integer.toString(playerIndex + 1);
                // The countdown lookup order is race.N.countdown.K, then race.N.queue.K, then the
                // generated default. For K=1 the fallback is the race's queue location instead,
                // which is never null, so player 1 stands at the queue spot unless a key says
                // otherwise.
                String migratedLegacy = properties.getProperty(prefix + ".queue." + number,
                        playerIndex == 0 ? properties.getProperty(prefix + ".queue", defaultQueue) : null);
                countdown.add(validateLocation(properties.getProperty(prefix + ".countdown." + number,
                        migratedLegacy == null ? defaults.countdownLocations().get(playerIndex) : migratedLegacy)));
            }
            // The default limit comes from defaultRaceSlot, which is 300 seconds.
            int timeLimitSeconds = parseCount(properties.getProperty(prefix + ".timeSeconds",
                    Integer.toString(defaults.timeLimitSeconds())), 1, 3_600, "race time limit seconds");
            raceSlots.add(new RaceSlot(queue, countdown, timeLimitSeconds));
        }
        var firstItem = validateItem(properties.getProperty("firstItem", "minecraft:gold_ingot"));
        int firstCount = parseCount(properties.getProperty("firstCount", "8"), 1, 64, "first-place reward count");
        var secondItem = validateItem(properties.getProperty("secondItem", "minecraft:iron_ingot"));
        int secondCount = parseCount(properties.getProperty("secondCount", "5"), 1, 64, "second-place reward count");
        var thirdItem = validateItem(properties.getProperty("thirdItem", "minecraft:copper_ingot"));
        int thirdCount = parseCount(properties.getProperty("thirdCount", "3"), 1, 64, "third-place reward count");
        // maxPlayers is passed for both the minimum and the maximum. The Settings constructor also
        // forces minPlayers to equal maxPlayers.
        return new Settings(maxPlayers, maxPlayers, lobby, raceSlots, wallRenderDistance,
                firstItem, firstCount, secondItem, secondCount, thirdItem, thirdCount);
    }

    /**
     * Expects dimension,x,y,z,yaw,pitch. Split limit -1 keeps empty trailing fields, so a trailing
     * comma yields an empty part that fails number parsing. The result has the whitespace around
     * commas removed: "minecraft:overworld, 0 ,80,0,0,0" becomes "minecraft:overworld,0,80,0,0,0".
     */
    private static String validateLocation(String raw) {
        var parts = raw.split(",", -1);
        if (parts.length != 6) {
            throw new IllegalArgumentException("Locations use dimension,x,y,z,yaw,pitch");
        }
        // Used only to throw on a malformed dimension id; the parsed value is discarded.
        Identifier.parse(parts[0].trim());
        for (int index = 1; index <= 3; index++) {
            if (!Double.isFinite(Double.parseDouble(parts[index].trim()))) {
                throw new IllegalArgumentException("Location coordinates must be finite");
            }
        }
        if (!Float.isFinite(Float.parseFloat(parts[4].trim()))
                || !Float.isFinite(Float.parseFloat(parts[5].trim()))) {
            throw new IllegalArgumentException("Location rotation must be finite");
        }
        return String.join(",", parts).replaceAll("\\s*[,]\\s*", ",");
    }

    /**
     * Returns the id in canonical form. Identifier.parse supplies the minecraft namespace when
     * none is given, so "gold_ingot" is stored as "minecraft:gold_ingot".
     */
    private static String validateItem(String raw) {
        var id = Identifier.parse(raw.trim());
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("Unknown reward item: " + raw);
        }
        return id.toString();
    }

    /**
     * Shifts x by 2 blocks per index and keeps the other fields. With x=200 and index 3 the result
     * has x=206.0; the doubles are written in Java's default decimal form.
     */
    private static String offsetLocation(String raw, int index) {
        var location = Location.parse(raw);
        return location.dimension() + "," + (location.x() + index * 2.0) + "," + location.y() + ","
                + location.z() + "," + location.yaw() + "," + location.pitch();
    }

    /**
     * Bounds are inclusive. Non-numeric text throws NumberFormatException.
     */
    private static int parseCount(String raw, int minimum, int maximum, String label) {
        int value = Integer.parseInt(raw);
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException(label + " must be between " + minimum + " and " + maximum);
        }
        return value;
    }

    /**
     * minPlayers is given as 1 here but becomes 8, because the constructor overwrites it with
     * maxPlayers.
     */
    private static Settings defaults() {
        return new Settings(1, 8, "minecraft:overworld,0,80,0,0,0",
                java.util.List.of(defaultRaceSlot(0)), 100,
                "minecraft:gold_ingot", 8, "minecraft:iron_ingot", 5,
                "minecraft:copper_ingot", 3);
    }

    public static RaceSlot defaultRaceSlot(int raceIndex) {
        return defaultRaceSlot(raceIndex, 8);
    }

    /**
     * Races are spaced 200 blocks apart on x, with standing spots 2 blocks apart starting at the
     * queue. For raceIndex 1 and 3 players, the queue is at x=200 and the countdown spots are at
     * x=202.0, 204.0 and 206.0.
     */
    public static RaceSlot defaultRaceSlot(int raceIndex, int maxPlayers) {
        if (raceIndex < 0 || raceIndex >= 50) {
            throw new IllegalArgumentException("Race slots are limited to 50");
        }
        var queue = "minecraft:overworld," + raceIndex * 200 + ",80,0,0,0";
        var countdown = new java.util.ArrayList<String>();
        for (int playerIndex = 0; playerIndex < maxPlayers; playerIndex++) {
            countdown.add(offsetLocation(queue, playerIndex + 1));
        }
        return new RaceSlot(queue, countdown, 300);
    }

    /**
     * Creates the config directory if needed and overwrites the file. An IOException is rethrown
     * as an unchecked IllegalStateException, which apply catches.
     */
    private static void persist(Settings settings) {
        var properties = settings.toProperties();
        try {
            Files.createDirectories(FILE.getParent());
            try (var writer = Files.newBufferedWriter(FILE)) {
                properties.store(writer, "Elytra Race server settings");
            }
        } catch (IOException error) {
            throw new IllegalStateException("Could not save Elytra Race settings", error);
        }
    }

    public record Location(String dimension, double x, double y, double z,
                           float yaw, float pitch) {
        /**
         * Expects the six-part form that validateLocation enforces, and does no length or
         * finiteness check of its own.
         */
        public static Location parse(String raw) {
            var parts = raw.split(",", -1);
            return new Location(parts[0].trim(),
                    Double.parseDouble(parts[1].trim()),
                    Double.parseDouble(parts[2].trim()),
                    Double.parseDouble(parts[3].trim()),
                    Float.parseFloat(parts[4].trim()),
                    Float.parseFloat(parts[5].trim()));
        }
    }

    public record RaceSlot(String queueLocation, java.util.List<String> countdownLocations,
                           int timeLimitSeconds) {
        /**
         * Copies the list into an immutable list, so later changes to the caller's list do not
         * reach the record.
         */
        public RaceSlot {
            var locations = java.util.List.copyOf(countdownLocations);
            if (locations.isEmpty()) {
                throw new IllegalArgumentException("A race must have at least one staging location");
            }
            if (timeLimitSeconds < 1 || timeLimitSeconds > 3_600) {
                throw new IllegalArgumentException("Race time limit must be between 1 and 3600 seconds");
            }
            countdownLocations = locations;
        }

        /**
         * Truncates or extends the countdown list to exactly playerCount entries. New spots are
         * offset from the first countdown location, not from the queue. Three locations extended
         * to 5 keeps all three and appends the first shifted by 6 and by 8 blocks on x.
         */
        public RaceSlot withPlayerCount(int playerCount) {
            var locations = new java.util.ArrayList<>(countdownLocations.subList(0,
                    Math.min(playerCount, countdownLocations.size())));
            while (locations.size() < playerCount) {
                locations.add(offsetLocation(countdownLocations.getFirst(), locations.size()));
            }
            return new RaceSlot(queueLocation, locations, timeLimitSeconds);
        }
    }

    public record Settings(int minPlayers, int maxPlayers, String lobby,
                           java.util.List<RaceSlot> raceSlots,
                           int wallRenderDistance,
                           String firstItem, int firstCount,
                           String secondItem, int secondCount,
                           String thirdItem, int thirdCount) {
        /**
         * maxPlayers is checked before the slots are resized, so withPlayerCount never receives a
         * count below 1. Reward items and counts are not checked here; fromProperties checks them.
         */
        public Settings {
            if (maxPlayers < 1 || maxPlayers > 40) {
                throw new IllegalArgumentException("Maximum players per race must be between 1 and 40");
            }
            if (wallRenderDistance < 1 || wallRenderDistance > 300) {
                throw new IllegalArgumentException("Wall render distance must be between 1 and 300 blocks");
            }
            var resizedRaceSlots = raceSlots.stream()
                    .map(slot -> slot.withPlayerCount(maxPlayers))
                    .toList();
            // Checked after mapping, so an empty input list fails here instead of producing a
            // race-less Settings.
            if (resizedRaceSlots.isEmpty() || resizedRaceSlots.size() > 50) {
                throw new IllegalArgumentException("There must be between 1 and 50 race slots");
            }
            minPlayers = maxPlayers;
            raceSlots = resizedRaceSlots;
        }

        /**
         * Plain key=value lines with the same keys fromProperties reads, so apply can parse the
         * text back. Unlike Properties.store, it does no escaping.
         */
        public String serialize() {
            return "minPlayers=" + maxPlayers
                    + "\nmaxPlayers=" + maxPlayers
                    + "\nlobby=" + lobby
                    + "\nraceCount=" + raceSlots.size()
                    + "\nwallRenderDistance=" + wallRenderDistance + '\n'
                    + serializeRaceSlots()
                    + "firstItem=" + firstItem + "\nfirstCount=" + firstCount
                    + "\nsecondItem=" + secondItem + "\nsecondCount=" + secondCount
                    + "\nthirdItem=" + thirdItem + "\nthirdCount=" + thirdCount;
        }

        /**
         * For each race this writes one queue line, one countdown line per player and one time
         * line, with 1-based race and player numbers.
         */
        private String serializeRaceSlots() {
            var serialized = new StringBuilder();
            for (int raceIndex = 0; raceIndex < raceSlots.size(); raceIndex++) {
                var raceSlot = raceSlots.get(raceIndex);
                String prefix = "race." + (raceIndex + 1);
                serialized.append(prefix).append(".queue=").append(raceSlot.queueLocation()).append('\n');
                for (int playerIndex = 0; playerIndex < raceSlot.countdownLocations().size(); playerIndex++) {
                    serialized.append(prefix).append(".countdown.").append(playerIndex + 1)
                            .append('=').append(raceSlot.countdownLocations().get(playerIndex)).append('\n');
                }
                serialized.append(prefix).append(".timeSeconds=").append(raceSlot.timeLimitSeconds()).append('\n');
            }
            return serialized.toString();
        }

        /**
         * Same keys and values as serialize. persist uses it so Properties.store handles the file
         * format.
         */
        private Properties toProperties() {
            var properties = new Properties();
            properties.setProperty("minPlayers", Integer.toString(maxPlayers));
            properties.setProperty("maxPlayers", Integer.toString(maxPlayers));
            properties.setProperty("lobby", lobby);
            properties.setProperty("raceCount", Integer.toString(raceSlots.size()));
            properties.setProperty("wallRenderDistance", Integer.toString(wallRenderDistance));
            for (int raceIndex = 0; raceIndex < raceSlots.size(); raceIndex++) {
                var raceSlot = raceSlots.get(raceIndex);
                String prefix = "race." + (raceIndex + 1);
                properties.setProperty(prefix + ".queue", raceSlot.queueLocation());
                for (int playerIndex = 0; playerIndex < raceSlot.countdownLocations().size(); playerIndex++) {
                    properties.setProperty(prefix + ".countdown." + (playerIndex + 1),
                            raceSlot.countdownLocations().get(playerIndex));
                }
                properties.setProperty(prefix + ".timeSeconds", Integer.toString(raceSlot.timeLimitSeconds()));
            }
            properties.setProperty("firstItem", firstItem);
            properties.setProperty("firstCount", Integer.toString(firstCount));
            properties.setProperty("secondItem", secondItem);
            properties.setProperty("secondCount", Integer.toString(secondCount));
            properties.setProperty("thirdItem", thirdItem);
            properties.setProperty("thirdCount", Integer.toString(thirdCount));
            return properties;
        }
    }
}
