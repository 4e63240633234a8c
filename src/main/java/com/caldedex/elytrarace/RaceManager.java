/*
 * Runs timed races over a set of configured race slots on a Fabric server, keeping all shared
 * state in static collections that every method reads and changes. Players join through joinQueue;
 * when no slot has room they wait in a global ordered set, and each server tick moves them into
 * the first slot that does. A slot goes from WAITING to COUNTDOWN once its queue reaches the
 * configured player count, holds each queued player at a staging spot for 60 ticks, then turns
 * them into racers with a RaceProgress and a boss-bar timer. Each tick scans blocks around every
 * racer for checkpoint, finish and booster gates, and once per 20 ticks sends each online player
 * their standing; a race ends when its last racer finishes or leaves, or when time runs out.
 */
package com.caldedex.elytrarace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Static-only holder with a private constructor, so no instances exist and all state lives for the
 * whole server process.
 */
public final class RaceManager {
    /**
     * Players who asked to race while no slot had room, in join order, so assignWaiting serves the
     * earliest joiner first.
     */
    private static final LinkedHashSet<UUID> WAITING = new LinkedHashSet<>();
    /**
     * Per-slot race state keyed by slot index; entries are created on first use by getRun and are
     * never removed.
     */
    private static final Map<Integer, RaceRun> RUNS = new HashMap<>();
    /**
     * Holds only players whose race has started; queued and waiting players are tracked in WAITING
     * and RaceRun.queue instead.
     */
    private static final Map<UUID, RaceProgress> RACERS = new HashMap<>();
    /**
     * Armor stands spawned by ensureRaceCountLabel, kept in memory only, so stands already in the
     * world are found again by tag or name scan.
     */
    private static final List<RaceStatusLabel> STATUS_LABELS = new ArrayList<>();
    private static final String RACE_COUNT_LABEL_TAG = "elytrarace_race_count_label";
    /**
     * Counts ticks up to 20 so that standings are recomputed and sent once per 20 ticks.
     */
    private static int positionUpdateTicks;
    /**
     * Last text written to the count labels; updateRaceCountLabels compares against it and renames
     * the stands only when it changes.
     */
    private static String raceCountLabelText = "";

    private RaceManager() {
    }

    /**
     * Both handlers read the same static state; the respawn handler sends a racer back to the
     * centre of their last checkpoint, one block above its base, and racers with no checkpoint yet
     * respawn wherever the game puts them.
     */
    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(RaceManager::tick);
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, player, alive) -> {
            RaceProgress progress = RACERS.get(player.getUUID());
            // Players not racing, or racing without a checkpoint reached, keep the normal respawn
            // location.
            if (progress == null || progress.checkpointLevel == null || progress.checkpoint == null) {
                return;
            }
            BlockPos checkpoint = progress.checkpoint;
            // An empty relative-movement set makes the coordinates absolute, and yaw and pitch are
            // reset to zero.
            player.teleportTo(progress.checkpointLevel, checkpoint.getX() + 0.5, checkpoint.getY() + 1.0,
                checkpoint.getZ() + 0.5, Set.of(), 0.0f, 0.0f, true);
            player.sendSystemMessage(Component.literal("Checkpoint reached! Your race progress has been saved.")
                .withStyle(ChatFormatting.YELLOW));
        });
    }

    /**
     * Refuses a player already waiting, queued or racing. It then either parks them in WAITING at
     * the lobby or queues them into the first free slot. With a slot at index 0 and maxPlayers 4,
     * the second joiner reads "Joined race 1 (2/4 needed to start)". If enqueue fails (no free
     * staging spot or teleport failure), no message is sent and the player is neither queued nor
     * waiting.
     */
    public static void joinQueue(ServerPlayer player) {
        UUID uuid = player.getUUID();
        if (RACERS.containsKey(uuid) || WAITING.contains(uuid) || isInRunQueue(uuid)) {
            player.sendSystemMessage(Component.literal("You are already in a race or its queue."));
            return;
        }
        RaceConfig.Settings settings = RaceConfig.current();
        RaceRun run = findAvailableRun(settings);
        if (run == null) {
            WAITING.add(uuid);
            giveLeaveRaceItem(player);
            teleport(player, settings.lobby());
            player.sendSystemMessage(Component.literal("All race places are busy. You are waiting for the next available race."));
            return;
        }
        if (enqueue(player, run)) {
            player.sendSystemMessage(Component.literal("Joined race " + (run.index + 1)
                + " (" + run.queue.size() + "/" + settings.maxPlayers() + " needed to start)."));
        }
    }

    /**
     * State is cleared before the item is taken away; otherwise the next tick would see the player
     * as in a race and hand the leave item back.
     */
    public static void returnToLobby(ServerPlayer player) {
        removePlayer(player);
        removeLeaveRaceItem(player);
        teleport(player, RaceConfig.current().lobby());
    }

    /**
     * Finished or eliminated players are no longer in any of the three collections, so this
     * returns false for them.
     */
    public static boolean isInRace(UUID uuid) {
        return WAITING.contains(uuid) || RACERS.containsKey(uuid) || isInRunQueue(uuid);
    }

    /**
     * With a tracked label at this level and position, duplicate stands near it are discarded and
     * its name is refreshed. Without one, every matching stand there is discarded and a new
     * invisible, gravity-free stand is spawned 0.975 below the block's y and centred on x and z.
     * It is tracked only if the level accepted the entity.
     */
    public static void ensureRaceCountLabel(ServerLevel level, BlockPos pos) {
        for (RaceStatusLabel label : STATUS_LABELS) {
            // Levels are compared by identity, so the label must belong to the same ServerLevel
            // instance.
            if (label.level == level && label.pos.equals(pos)) {
                for (ArmorStand stand : findRaceCountLabels(level, pos)) {
                    if (stand != label.entity) {
                        stand.discard();
                    }
                }
                label.entity.setCustomName(Component.literal(raceCountText(RaceConfig.current())));
                return;
            }
        }
        // Stands present in the world but absent from the in-memory list are discarded rather than
        // reused, leaving one tracked stand per position.
        for (ArmorStand stand : findRaceCountLabels(level, pos)) {
            stand.discard();
        }
        ArmorStand stand = new ArmorStand(level, pos.getX() + 0.5, pos.getY() - 0.975, pos.getZ() + 0.5);
        stand.setInvisible(true);
        stand.setNoGravity(true);
        stand.addTag(RACE_COUNT_LABEL_TAG);
        stand.setCustomName(Component.literal(raceCountText(RaceConfig.current())));
        stand.setCustomNameVisible(true);
        if (level.addFreshEntity(stand)) {
            STATUS_LABELS.add(new RaceStatusLabel(level, pos.immutable(), stand));
        }
    }

    /**
     * Discards the tracked stand first, then scans for any remaining stand that matches by tag or
     * text, so untracked copies are removed as well.
     */
    public static void removeRaceCountLabel(ServerLevel level, BlockPos pos) {
        STATUS_LABELS.removeIf(label -> {
            if (label.level != level || !label.pos.equals(pos)) {
                return false;
            }
            label.entity.discard();
            return true;
        });
        for (ArmorStand stand : findRaceCountLabels(level, pos)) {
            stand.discard();
        }
    }

    /**
     * The search box covers x from pos.x to pos.x + 2, y from 1.5 below to 3 above, and one block
     * of z. A stand must then lie within 0.25 of x = pos.x + 0.5 or pos.x + 1.5 and of z = pos.z +
     * 0.5. For pos (10, 64, 20) that accepts x near 10.5 or 11.5 and z near 20.5. A stand matches
     * by tag or by a name beginning with the text raceCountText produces.
     */
    private static List<ArmorStand> findRaceCountLabels(ServerLevel level, BlockPos pos) {
        AABB aabb = new AABB(pos.getX(), pos.getY() - 1.5, pos.getZ(), pos.getX() + 2.0, pos.getY() + 3.0, pos.getZ() + 1.0);
        List<ArmorStand> labels = new ArrayList<>();
        for (ArmorStand stand : level.getEntitiesOfClass(ArmorStand.class, aabb)) {
            double x = stand.getX();
            if ((Math.abs(x - (pos.getX() + 0.5)) > 0.25 && Math.abs(x - (pos.getX() + 1.5)) > 0.25)
                || Math.abs(stand.getZ() - (pos.getZ() + 0.5)) > 0.25) {
                continue;
            }
            Component customName = stand.getCustomName();
            if (stand.entityTags().contains(RACE_COUNT_LABEL_TAG)
                || (customName != null && customName.getString().startsWith("Races playing:"))) {
                labels.add(stand);
            }
        }
        return labels;
    }

    /**
     * Ignored unless the player has started a race and this checkpoint is new to them. The gate
     * scan calls this every tick while the player is inside a gate, so the set makes each distinct
     * checkpoint count once. The latest position and level feed respawn and the distance used in
     * standings.
     */
    public static void touchCheckpoint(ServerPlayer player, BlockPos pos) {
        RaceProgress progress = RACERS.get(player.getUUID());
        if (progress == null || !progress.started || !progress.checkpoints.add(pos.immutable())) {
            return;
        }
        progress.checkpointCount++;
        progress.checkpoint = pos.immutable();
        progress.checkpointLevel = player.level();
        playRaceSound(player, RaceSoundEvents.CHECKPOINT);
        player.sendSystemMessage(Component.literal("Checkpoint " + progress.checkpointCount + " reached.")
            .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Only started racers can finish. Removing them from RACERS first makes any later call in the
     * same tick return early. The place comes from the run's finish counter, so the first finisher
     * gets 1. Places 1 to 3 receive the configured item and count, and an item id missing from the
     * registry gives nothing. When the last active racer finishes, the slot is reset for a new
     * race.
     */
    public static void finish(ServerPlayer player) {
        UUID uuid = player.getUUID();
        RaceProgress progress = RACERS.get(uuid);
        if (progress == null || !progress.started) {
            return;
        }
        RACERS.remove(uuid);
        RaceRun run = progress.run;
        run.active.remove(uuid);
        removeFromTimeBar(run, player);
        removeLeaveRaceItem(player);
        int place = ++run.finishPlace;
        if (place == 1) {
            playRaceSound(player, RaceSoundEvents.FIRST_PLACE);
        } else {
            playRaceSound(player, SoundEvents.PLAYER_LEVELUP);
        }
        if (place <= 3) {
            RaceConfig.Settings settings = RaceConfig.current();
            String rewardItemId = switch (place) {
                case 1 -> settings.firstItem();
                case 2 -> settings.secondItem();
                default -> settings.thirdItem();
            };
            int rewardCount = switch (place) {
                case 1 -> settings.firstCount();
                case 2 -> settings.secondCount();
                default -> settings.thirdCount();
            };
            // Inventory.add shrinks the stack by whatever fits, so anything left over is dropped
            // at the player instead of being lost.
            BuiltInRegistries.ITEM.getOptional(Identifier.parse(rewardItemId)).ifPresent(item -> {
                ItemStack stack = new ItemStack(item, rewardCount);
                player.getInventory().add(stack);
                if (!stack.isEmpty()) {
                    player.drop(stack, false, Prediction.SERVER_ONLY);
                }
            });
            player.sendSystemMessage(Component.literal("You finished " + ordinal(place)
                + " and received your podium reward!"));
            showTitle(player, "Race finished!", ordinal(place) + " place - reward delivered.");
        } else {
            player.sendSystemMessage(Component.literal("You finished the race in place " + place + "."));
            showTitle(player, "Race finished!", "Position: " + ordinal(place));
        }
        // Resets the timer, phase and finish counter together so the next race in this slot starts
        // with place 1.
        if (run.active.isEmpty()) {
            clearRaceTimer(run);
            run.phase = Phase.WAITING;
            run.finishPlace = 0;
        }
    }

    /**
     * Offline players are purged from every structure first, so the later steps only deal with
     * online players. Then leave items are enforced and gates checked, waiting players are placed,
     * each configured slot advances, the count labels refresh, and standings are sent once the
     * tick counter reaches 20.
     */
    private static void tick(MinecraftServer server) {
        RaceConfig.Settings settings = RaceConfig.current();
        Set<UUID> onlineUuids = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            onlineUuids.add(player.getUUID());
        }
        WAITING.removeIf(uuid -> !onlineUuids.contains(uuid));
        RACERS.keySet().removeIf(uuid -> !onlineUuids.contains(uuid));
        for (RaceRun run : RUNS.values()) {
            run.queue.removeIf(uuid -> !onlineUuids.contains(uuid));
            run.stagingPositions.keySet().removeIf(uuid -> !onlineUuids.contains(uuid));
            run.active.removeIf(uuid -> !onlineUuids.contains(uuid));
            // Offline racers are taken off the boss bar using the ServerPlayer stored when it was
            // shown, because no online instance exists for them.
            run.timeBarPlayers.entrySet().removeIf(entry -> {
                if (onlineUuids.contains(entry.getKey())) {
                    return false;
                }
                if (run.timeBar != null) {
                    run.timeBar.removePlayer(entry.getValue());
                }
                return true;
            });
            // A race whose racers all disconnected is reset here, since no finish or expiry would
            // otherwise end it.
            if (run.phase == Phase.RUNNING && run.active.isEmpty()) {
                clearRaceTimer(run);
                run.phase = Phase.WAITING;
                run.finishPlace = 0;
            }
        }
        // Runs every tick, so a leave item that was moved or dropped is put back into slot 0.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isInRace(player.getUUID())) {
                giveLeaveRaceItem(player);
            }
            RaceProgress progress = RACERS.get(player.getUUID());
            if (progress != null) {
                tickGateCrossings(player, progress);
            }
        }
        assignWaiting(server, settings);
        // Only indexes below the current slot count are advanced, so RUNS entries beyond a reduced
        // configuration stay untouched.
        for (int i = 0; i < settings.raceSlots().size(); i++) {
            tickRun(server, getRun(i, settings), settings);
        }
        updateRaceCountLabels(settings);
        if (++positionUpdateTicks >= 20) {
            positionUpdateTicks = 0;
            updateRacePositions(server);
        }
    }

    /**
     * A running slot only advances its timer. Below the player count, a countdown is cancelled. A
     * full WAITING slot begins a 60-tick countdown with a sound and a "3" title. Each countdown
     * tick holds every queued player at their staging spot, and anyone who cannot be held goes
     * back to WAITING. From the tick the countdown starts, the counter runs 60 down to 0 over 60
     * ticks, showing "2" at 40 and "1" at 20, and the race starts on the 61st tick.
     */
    private static void tickRun(MinecraftServer server, RaceRun run, RaceConfig.Settings settings) {
        if (run.phase == Phase.RUNNING) {
            tickRaceTimer(server, run);
            return;
        }
        if (run.queue.size() < settings.maxPlayers()) {
            if (run.phase == Phase.COUNTDOWN) {
                run.phase = Phase.WAITING;
                run.countdownTicks = -1;
            }
            return;
        }
        if (run.phase == Phase.WAITING) {
            run.phase = Phase.COUNTDOWN;
            run.countdownTicks = 60;
            for (UUID uuid : run.queue) {
                ServerPlayer player = server.getPlayerList().getPlayer(uuid);
                if (player != null) {
                    playRaceSound(player, RaceSoundEvents.COUNTDOWN);
                }
            }
            showQueueTitle(server, run, "3", "Get ready!");
        }
        // Iterates over a copy because players are removed from the queue inside the loop.
        for (UUID uuid : new ArrayList<>(run.queue)) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            Integer position = run.stagingPositions.get(uuid);
            // A staging index can be out of range once getRun has swapped in a slot config with
            // fewer countdown locations.
            if (player == null || position == null || position >= run.slot.countdownLocations().size()
                || !holdAt(player, run.slot.countdownLocations().get(position))) {
                run.queue.remove(uuid);
                run.stagingPositions.remove(uuid);
                if (player != null) {
                    // Online players rejoin WAITING at the end of its order, behind anyone already
                    // waiting.
                    WAITING.add(uuid);
                }
            }
        }
        // Dropping anyone above can leave the queue short, which cancels the countdown and resets
        // the counter.
        if (run.queue.size() < settings.maxPlayers()) {
            run.phase = Phase.WAITING;
            run.countdownTicks = -1;
            return;
        }
        if (run.countdownTicks == 0) {
            startRace(server, run);
            return;
        }
        run.countdownTicks--;
        // Titles appear only on whole seconds above zero: 40 shows "2" and 20 shows "1".
        if (run.countdownTicks > 0 && run.countdownTicks % 20 == 0) {
            showQueueTitle(server, run, Integer.toString(run.countdownTicks / 20), "Get ready!");
        }
    }

    /**
     * Snapshots and clears the queue. Each online player with a valid staging index gets a started
     * RaceProgress, whose start coordinates are their staging position at this moment. playerCount
     * is fixed here as the denominator for standings. The timer is built only when someone
     * started; a 90-second limit gives 1800 ticks and a green bar titled "Race time: 1:30". With
     * no valid player, the slot returns to WAITING with no timer.
     */
    private static void startRace(MinecraftServer server, RaceRun run) {
        List<UUID> queued = new ArrayList<>(run.queue);
        run.queue.clear();
        for (UUID uuid : queued) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            Integer position = run.stagingPositions.get(uuid);
            if (player == null || position == null || position >= run.slot.countdownLocations().size()) {
                continue;
            }
            RaceProgress progress = new RaceProgress(run, player);
            progress.started = true;
            RACERS.put(uuid, progress);
            run.active.add(uuid);
            showTitle(player, "GO!", "Fly through the checkpoints and reach the finish.");
        }
        run.playerCount = run.active.size();
        run.stagingPositions.clear();
        run.phase = run.active.isEmpty() ? Phase.WAITING : Phase.RUNNING;
        run.finishPlace = 0;
        if (!run.active.isEmpty()) {
            run.timeRemainingTicks = run.slot.timeLimitSeconds() * 20;
            run.timeBar = new ServerBossEvent(UUID.randomUUID(),
                Component.literal("Race time: " + formatTime(run.timeRemainingTicks)), BossEvent.BossBarColor.GREEN,
                BossEvent.BossBarOverlay.PROGRESS);
            run.timeBar.setProgress(1.0f);
            for (UUID uuid : run.active) {
                ServerPlayer player = server.getPlayerList().getPlayer(uuid);
                if (player != null) {
                    run.timeBar.addPlayer(player);
                    run.timeBarPlayers.put(uuid, player);
                }
            }
        }
    }

    /**
     * Counts down one tick per call and expires the race on reaching zero. The bar is refreshed
     * once per 20 ticks: with a 90-second limit and 900 ticks left, progress is 900 / 1800 = 0.5.
     */
    private static void tickRaceTimer(MinecraftServer server, RaceRun run) {
        run.timeRemainingTicks--;
        if (run.timeRemainingTicks <= 0) {
            expireRace(server, run);
            return;
        }
        if (run.timeRemainingTicks % 20 == 0) {
            run.timeBar.setName(Component.literal("Race time: " + formatTime(run.timeRemainingTicks)));
            run.timeBar.setProgress(run.timeRemainingTicks / (run.slot.timeLimitSeconds() * 20.0f));
        }
    }

    /**
     * Every racer still active is eliminated. Offline ones only lose their boss-bar mapping, while
     * online ones get a red "Eliminated" title and are sent to the lobby. The slot is then reset
     * for the next queue.
     */
    private static void expireRace(MinecraftServer server, RaceRun run) {
        for (UUID uuid : new ArrayList<>(run.active)) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            RACERS.remove(uuid);
            run.active.remove(uuid);
            if (player == null) {
                run.timeBarPlayers.remove(uuid);
                continue;
            }
            removeFromTimeBar(run, player);
            removeLeaveRaceItem(player);
            player.sendSystemMessage(Component.literal("Race time expired."));
            player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 50, 10));
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("Eliminated").withStyle(ChatFormatting.RED)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal("You did not finish before time ran out.")));
            teleport(player, RaceConfig.current().lobby());
        }
        clearRaceTimer(run);
        run.phase = Phase.WAITING;
        run.finishPlace = 0;
    }

    /**
     * Rounds up to whole seconds and zero-pads them: 1799 ticks gives (1799 + 19) / 20 = 90
     * seconds, shown as "1:30", and 21 ticks gives 2 seconds, shown as "0:02".
     */
    private static String formatTime(int ticks) {
        int seconds = (ticks + 19) / 20;
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
    }

    /**
     * Reaches only queued players who are online; racers and waiting players are not shown these
     * titles.
     */
    private static void showQueueTitle(MinecraftServer server, RaceRun run, String title, String subtitle) {
        for (UUID uuid : run.queue) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player != null) {
                showTitle(player, title, subtitle);
            }
        }
    }

    /**
     * The sound packet goes only to this player's connection at their position, with volume and
     * pitch 1 and seed 0, so other players do not hear it.
     */
    private static void playRaceSound(ServerPlayer player, SoundEvent event) {
        player.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(event),
            SoundSource.PLAYERS, player.getX(), player.getY(), player.getZ(), 1.0f, 1.0f, 0L));
    }

    /**
     * Within each run, active racers are ranked by more checkpoints first, then by larger squared
     * distance from their last checkpoint or start point, then by UUID so equal cases stay stable.
     * Finished racers take the top places, so with 2 finished, the remaining three show 3, 4 and
     * 5. Every online player receives a status payload, and players not racing get empty text
     * before the tab and render distance.
     */
    private static void updateRacePositions(MinecraftServer server) {
        Map<UUID, Integer> positions = new HashMap<>();
        for (RaceRun run : RUNS.values()) {
            List<UUID> racers = new ArrayList<>(run.active);
            // A racer can be in active but missing from RACERS within a tick, and the comparator
            // below needs both entries.
            racers.removeIf(uuid -> !RACERS.containsKey(uuid));
            racers.sort((a, b) -> {
                RaceProgress first = RACERS.get(a);
                RaceProgress second = RACERS.get(b);
                // second is compared against first to sort in descending order.
                int checkpoints = Integer.compare(second.checkpointCount, first.checkpointCount);
                if (checkpoints != 0) {
                    return checkpoints;
                }
                int distance = Double.compare(progressDistance(b, second, server), progressDistance(a, first, server));
                return distance != 0 ? distance : a.compareTo(b);
            });
            for (int i = 0; i < racers.size(); i++) {
                positions.put(racers.get(i), run.finishPlace + i + 1);
            }
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Integer position = positions.get(player.getUUID());
            RaceProgress progress = RACERS.get(player.getUUID());
            String text = position == null || progress == null
                ? ""
                : "Your position is " + position + "/" + progress.run.playerCount;
            ServerPlayNetworking.send(player, new RaceNetworking.Payload("status", text + "\t" + RaceConfig.current().wallRenderDistance()));
        }
    }

    /**
     * Returns a squared distance, which is enough for ordering. An offline player gets 0, and
     * checkpoint targets use the block centre on all three axes.
     */
    private static double progressDistance(UUID uuid, RaceProgress progress, MinecraftServer server) {
        ServerPlayer player = server.getPlayerList().getPlayer(uuid);
        if (player == null) {
            return 0.0;
        }
        double targetX = progress.checkpoint == null ? progress.startX : progress.checkpoint.getX() + 0.5;
        double targetY = progress.checkpoint == null ? progress.startY : progress.checkpoint.getY() + 0.5;
        double targetZ = progress.checkpoint == null ? progress.startZ : progress.checkpoint.getZ() + 0.5;
        double dx = player.getX() - targetX;
        double dy = player.getY() - targetY;
        double dz = player.getZ() - targetZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Renames every tracked stand only when the text changed since the last call, avoiding a name
     * update per stand each tick.
     */
    private static void updateRaceCountLabels(RaceConfig.Settings settings) {
        String text = raceCountText(settings);
        if (text.equals(raceCountLabelText)) {
            return;
        }
        raceCountLabelText = text;
        for (RaceStatusLabel label : STATUS_LABELS) {
            label.entity.setCustomName(Component.literal(text));
        }
    }

    /**
     * Counts only running slots whose index is still configured: with 3 slots and one running, the
     * text is "Races playing: 1/3".
     */
    private static String raceCountText(RaceConfig.Settings settings) {
        long runningRaces = RUNS.values().stream()
            .filter(run -> run.index < settings.raceSlots().size() && run.phase == Phase.RUNNING)
            .count();
        return "Races playing: " + runningRaces + "/" + settings.raceSlots().size();
    }

    /**
     * Works in join order and stops at the first player that cannot be placed, so later players
     * never get ahead of an earlier one. Offline entries are dropped as they are met.
     */
    private static void assignWaiting(MinecraftServer server, RaceConfig.Settings settings) {
        for (UUID uuid : new ArrayList<>(WAITING)) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player == null) {
                WAITING.remove(uuid);
                continue;
            }
            RaceRun run = findAvailableRun(settings);
            if (run == null) {
                return;
            }
            if (enqueue(player, run)) {
                WAITING.remove(uuid);
            } else {
                return;
            }
        }
    }

    /**
     * Picks the lowest-index slot that is not running and has queue room. A COUNTDOWN slot
     * qualifies only when someone left it since the last tick; tickRun would otherwise have
     * cancelled that countdown.
     */
    private static RaceRun findAvailableRun(RaceConfig.Settings settings) {
        for (int i = 0; i < settings.raceSlots().size(); i++) {
            RaceRun run = getRun(i, settings);
            if (run.phase != Phase.RUNNING && run.queue.size() < settings.maxPlayers()) {
                return run;
            }
        }
        return null;
    }

    /**
     * Creates a run on first use. Its slot config is refreshed from the current settings unless a
     * race is running, so a running race keeps its time limit and locations. Callers pass only
     * indexes below the slot count.
     */
    private static RaceRun getRun(int i, RaceConfig.Settings settings) {
        RaceRun run = RUNS.computeIfAbsent(i, index ->
            new RaceRun(index, settings.raceSlots().get(index)));
        if (run.phase != Phase.RUNNING) {
            run.slot = settings.raceSlots().get(i);
        }
        return run;
    }

    /**
     * Takes the lowest staging index not yet in use: with four locations and indexes 0 and 2
     * taken, the player gets 1. No state changes if every index is taken or the teleport to the
     * queue location fails. Joining during a countdown shows the remaining seconds rounded up, at
     * least 1: 25 ticks gives (25 + 19) / 20 = 2.
     */
    private static boolean enqueue(ServerPlayer player, RaceRun run) {
        int stagingIndex = 0;
        while (stagingIndex < run.slot.countdownLocations().size()
            && run.stagingPositions.containsValue(stagingIndex)) {
            stagingIndex++;
        }
        if (stagingIndex >= run.slot.countdownLocations().size()
            || !teleport(player, run.slot.queueLocation())) {
            return false;
        }
        UUID uuid = player.getUUID();
        run.queue.add(uuid);
        run.stagingPositions.put(uuid, stagingIndex);
        giveLeaveRaceItem(player);
        if (run.phase == Phase.COUNTDOWN) {
            showTitle(player, Integer.toString(Math.max(1, (run.countdownTicks + 19) / 20)), "Get ready!");
        }
        return true;
    }

    private static boolean isInRunQueue(UUID uuid) {
        for (RaceRun run : RUNS.values()) {
            if (run.queue.contains(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the player from every collection in every run. A running race left with no active
     * racers is reset, as in tick and finish.
     */
    private static void removePlayer(ServerPlayer player) {
        UUID uuid = player.getUUID();
        WAITING.remove(uuid);
        RACERS.remove(uuid);
        for (RaceRun run : RUNS.values()) {
            run.queue.remove(uuid);
            run.stagingPositions.remove(uuid);
            if (run.active.remove(uuid)) {
                removeFromTimeBar(run, player);
            }
            if (run.phase == Phase.RUNNING && run.active.isEmpty()) {
                clearRaceTimer(run);
                run.phase = Phase.WAITING;
                run.finishPlace = 0;
            }
        }
    }

    /**
     * Removes the ServerPlayer instance recorded when the bar was shown, not necessarily the
     * instance passed in.
     */
    private static void removeFromTimeBar(RaceRun run, ServerPlayer player) {
        ServerPlayer barPlayer = run.timeBarPlayers.remove(player.getUUID());
        if (run.timeBar != null) {
            run.timeBar.removePlayer(barPlayer);
        }
    }

    /**
     * Hides the bar from everyone still on it and drops it, so a later startRace builds a fresh
     * bar.
     */
    private static void clearRaceTimer(RaceRun run) {
        if (run.timeBar != null) {
            run.timeBar.removeAllPlayers();
            run.timeBar = null;
        }
        run.timeBarPlayers.clear();
        run.timeRemainingTicks = 0;
    }

    /**
     * Keeps exactly one leave item in hotbar slot 0. A copy found elsewhere is swapped into slot
     * 0, and one held on the cursor is swapped with slot 0. Otherwise slot 0's current item moves
     * to the first empty main slot from 1 to 35, or is dropped if none is free, and a new leave
     * item takes its place.
     */
    private static void giveLeaveRaceItem(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).getItem() == RaceBlocks.LEAVE_RACE_ITEM) {
                if (i != 0) {
                    ItemStack item = inventory.getItem(0);
                    inventory.setItem(0, inventory.getItem(i));
                    inventory.setItem(i, item);
                }
                return;
            }
        }
        if (player.containerMenu != null && player.containerMenu.getCarried().getItem() == RaceBlocks.LEAVE_RACE_ITEM) {
            ItemStack carried = player.containerMenu.getCarried();
            player.containerMenu.setCarried(inventory.getItem(0));
            inventory.setItem(0, carried);
            return;
        }
        ItemStack item = inventory.getItem(0);
        for (int i = 1; i < 36; i++) {
            if (inventory.getItem(i).isEmpty()) {
                inventory.setItem(i, item);
                item = ItemStack.EMPTY;
                break;
            }
        }
        if (!item.isEmpty()) {
            player.drop(item, false, Prediction.SERVER_ONLY);
        }
        inventory.setItem(0, new ItemStack(RaceBlocks.LEAVE_RACE_ITEM));
    }

    /**
     * Clears every copy in the inventory and on the cursor, so nothing is left behind after
     * leaving or finishing.
     */
    private static void removeLeaveRaceItem(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getItem() == RaceBlocks.LEAVE_RACE_ITEM) {
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
        if (player.containerMenu != null && player.containerMenu.getCarried().getItem() == RaceBlocks.LEAVE_RACE_ITEM) {
            player.containerMenu.setCarried(ItemStack.EMPTY);
        }
    }

    /**
     * Returns false when the dimension is not loaded. The player is teleported only if they are in
     * another level or have drifted more than 0.05 on any axis, and then the teleport result
     * decides. Otherwise it returns true without moving them.
     */
    private static boolean holdAt(ServerPlayer player, String locationString) {
        RaceConfig.Location location = RaceConfig.Location.parse(locationString);
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(location.dimension()));
        ServerLevel level = player.level().getServer().getLevel(key);
        return level != null && (player.level() != level
            || Math.abs(player.getX() - location.x()) > 0.05
            || Math.abs(player.getY() - location.y()) > 0.05
            || Math.abs(player.getZ() - location.z()) > 0.05) ? teleport(player, locationString) : level != null;
    }

    /**
     * Scans x and z within 5 blocks and y from 9 below to 2 above, 11 × 12 × 11 = 1452 block
     * lookups per racer per tick. A gate triggers if the hitbox touches its plane or if the
     * segment from last tick's position crossed it, which catches fast movement that skips the
     * thin plane between ticks. Boosters give Speed for 40 ticks at amplifier 0, 1 or 2 and play
     * their sound only on the first tick of contact.
     */
    private static void tickGateCrossings(ServerPlayer player, RaceProgress progress) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        ServerLevel level = player.level();
        // Crossing is not checked after a dimension change, where the previous coordinates belong
        // to another level.
        boolean hasPrevious = progress.hasPreviousPosition
            && progress.previousLevel == level;
        int blockX = (int) Math.floor(x);
        int blockY = (int) Math.floor(y);
        int blockZ = (int) Math.floor(z);
        Set<BlockPos> boosterContactsNow = new HashSet<>();
        for (int bx = blockX - 5; bx <= blockX + 5; bx++) {
            for (int by = blockY - 9; by <= blockY + 2; by++) {
                for (int bz = blockZ - 5; bz <= blockZ + 5; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState blockState = level.getBlockState(pos);
                    boolean isCheckpoint = blockState.is(RaceBlocks.CHECKPOINT_BLOCK);
                    boolean isRaceEnd = blockState.is(RaceBlocks.RACE_END_BLOCK);
                    boolean isBooster1 = blockState.is(RaceBlocks.BOOSTER_1_BLOCK);
                    boolean isBooster2 = blockState.is(RaceBlocks.BOOSTER_2_BLOCK);
                    boolean isBooster3 = blockState.is(RaceBlocks.BOOSTER_3_BLOCK);
                    if (!isCheckpoint && !isRaceEnd && !isBooster1 && !isBooster2 && !isBooster3) {
                        continue;
                    }
                    // The facing property chooses which horizontal axis the gate plane lies
                    // across.
                    Direction facing = blockState.getValue(HorizontalDirectionalBlock.FACING);
                    boolean gate = touchesWall(player, pos, facing)
                        || (hasPrevious && crossedWall(progress, x, y, z, pos, facing));
                    if (isCheckpoint && gate) {
                        touchCheckpoint(player, pos);
                    } else if (isRaceEnd && gate) {
                        finish(player);
                    } else if (isBooster1 && gate) {
                        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 0));
                        boosterContactsNow.add(pos);
                        if (!progress.boosterContacts.contains(pos)) {
                            playRaceSound(player, RaceSoundEvents.BOOSTER_1);
                        }
                    } else if (isBooster2 && gate) {
                        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 1));
                        boosterContactsNow.add(pos);
                        if (!progress.boosterContacts.contains(pos)) {
                            playRaceSound(player, RaceSoundEvents.BOOSTER_2);
                        }
                    } else if (isBooster3 && gate) {
                        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 2));
                        boosterContactsNow.add(pos);
                        if (!progress.boosterContacts.contains(pos)) {
                            playRaceSound(player, RaceSoundEvents.BOOSTER_3);
                        }
                    }
                }
            }
        }
        // The contact set is replaced each tick, so leaving a booster and entering it again plays
        // the sound again.
        progress.boosterContacts.clear();
        progress.boosterContacts.addAll(boosterContactsNow);
        progress.previousX = x;
        progress.previousY = y;
        progress.previousZ = z;
        progress.previousLevel = level;
        progress.hasPreviousPosition = true;
    }

    /**
     * Facing north or south puts the slab at z = pos.z + 0.5 with x from pos.x − 3 to pos.x + 4;
     * east or west swaps the axes. The gate block marks the bottom edge.
     */
    private static boolean touchesWall(ServerPlayer player, BlockPos pos, Direction direction) {
        // Thin slab through the gate block's center plane, 7 blocks wide and 7 blocks tall.
        AABB aabb = direction.getAxis() == Direction.Axis.Z
            ? new AABB(pos.getX() - 3.0, pos.getY(), pos.getZ() + 0.49, pos.getX() + 4.0, pos.getY() + 7.0, pos.getZ() + 0.51)
            : new AABB(pos.getX() + 0.49, pos.getY(), pos.getZ() - 3.0, pos.getX() + 0.51, pos.getY() + 7.0, pos.getZ() + 4.0);
        return player.getBoundingBox().intersects(aabb);
    }

    /**
     * Tests whether the line from last tick's position to the current one passes through the plane
     * at the block centre. t is the fraction of that line before the plane. For a wall at z =
     * 20.5, going from z 19 to 23 gives t = 0.375, and x moving 10 to 14 crosses at 11.5, 1.0 from
     * a centre of 10.5, so it counts. The strict inequality on one side means curAlong never
     * equals prevAlong in the division.
     */
    private static boolean crossedWall(RaceProgress progress, double x, double y, double z, BlockPos pos, Direction direction) {
        boolean alongZ = direction.getAxis() == Direction.Axis.Z;
        double prevAlong = alongZ ? progress.previousZ : progress.previousX;
        double curAlong = alongZ ? z : x;
        double wallCoord = (alongZ ? pos.getZ() : pos.getX()) + 0.5;
        if (!(prevAlong < wallCoord && curAlong >= wallCoord || prevAlong > wallCoord && curAlong <= wallCoord)) {
            return false;
        }
        double t = (wallCoord - prevAlong) / (curAlong - prevAlong);
        double prevAcross = alongZ ? progress.previousX : progress.previousZ;
        double curAcross = alongZ ? x : z;
        double gateCenter = (alongZ ? pos.getX() : pos.getZ()) + 0.5;
        double crossAcross = prevAcross + (curAcross - prevAcross) * t;
        double crossY = progress.previousY + (y - progress.previousY) * t;
        return Math.abs(crossAcross - gateCenter) <= 3.5
            && crossY >= pos.getY() && crossY <= pos.getY() + 7.0;
    }

    /**
     * Sends a message and returns false if the configured dimension is not loaded; otherwise it
     * returns the teleport result, using the configured yaw and pitch.
     */
    private static boolean teleport(ServerPlayer player, String locationString) {
        RaceConfig.Location location = RaceConfig.Location.parse(locationString);
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(location.dimension()));
        ServerLevel level = player.level().getServer().getLevel(key);
        if (level == null) {
            player.sendSystemMessage(Component.literal("The configured destination dimension is not loaded."));
            return false;
        }
        return player.teleportTo(level, location.x(), location.y(), location.z(), Set.of(),
            location.yaw(), location.pitch(), true);
    }

    /**
     * Only 1 to 3 get their own suffix; every other place gets "th", so 4 becomes "4th".
     */
    private static String ordinal(int place) {
        return switch (place) {
            case 1 -> "1st";
            case 2 -> "2nd";
            case 3 -> "3rd";
            default -> place + "th";
        };
    }

    /**
     * Sets fade-in 5, stay 50 and fade-out 10 ticks before sending the title and subtitle text.
     */
    private static void showTitle(ServerPlayer player, String title, String subtitle) {
        player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 50, 10));
        player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(title)));
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(subtitle)));
    }

    /**
     * A slot cycles WAITING, then COUNTDOWN when its queue is full, then RUNNING until the race
     * ends, and back to WAITING.
     */
    private enum Phase { WAITING, COUNTDOWN, RUNNING }

    /**
     * State for one race slot. stagingPositions maps a queued player to an index in the slot's
     * countdown locations. active holds racers who have not finished. countdownTicks is −1 outside
     * a countdown. finishPlace counts finishers in the current race, and playerCount is the number
     * who started it.
     */
    private static final class RaceRun {
        private final int index;
        private final LinkedHashSet<UUID> queue = new LinkedHashSet<>();
        private final Map<UUID, Integer> stagingPositions = new HashMap<>();
        private final Set<UUID> active = new HashSet<>();
        private RaceConfig.RaceSlot slot;
        private Phase phase = Phase.WAITING;
        private int countdownTicks = -1;
        private int timeRemainingTicks;
        private ServerBossEvent timeBar;
        private final Map<UUID, ServerPlayer> timeBarPlayers = new HashMap<>();
        private int finishPlace;
        private int playerCount;

        private RaceRun(int index, RaceConfig.RaceSlot slot) {
            this.index = index;
            this.slot = slot;
        }
    }

    /**
     * Created at race start, holding one racer's start point, the checkpoints they reached and the
     * last of them, their last-tick position for crossing checks, and the booster gates touched
     * last tick.
     */
    private static final class RaceProgress {
        private final Set<BlockPos> checkpoints = new HashSet<>();
        private final Set<BlockPos> boosterContacts = new HashSet<>();
        private final RaceRun run;
        private final double startX;
        private final double startY;
        private final double startZ;
        private BlockPos checkpoint;
        private ServerLevel checkpointLevel;
        private ServerLevel previousLevel;
        private double previousX;
        private double previousY;
        private double previousZ;
        private boolean hasPreviousPosition;
        private boolean started;
        private int checkpointCount;

        private RaceProgress(RaceRun run, ServerPlayer player) {
            this.run = run;
            this.startX = player.getX();
            this.startY = player.getY();
            this.startZ = player.getZ();
        }
    }

    /**
     * Ties a tracked label stand to the level and block position it was placed for, so it can be
     * found again for refresh or removal.
     */
    private record RaceStatusLabel(ServerLevel level, BlockPos pos, ArmorStand entity) {
    }
}
