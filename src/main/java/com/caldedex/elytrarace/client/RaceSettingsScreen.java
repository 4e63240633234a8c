/*
 * Builds the race settings screen from the server's serialized settings. The settings are parsed
 * into a mutable Draft, and every option reads from and writes to that draft through getter and
 * setter lambdas. A listener on each option also copies each pending change straight into the
 * draft. Saving, either through the library's save callback or the "Save Changes" button,
 * serializes the draft and sends it as a "save" payload. "Add Race" rebuilds the whole screen from
 * the same draft, so unsaved edits survive the rebuild and the new race group appears.
 */
package com.caldedex.elytrarace.client;

import com.caldedex.elytrarace.RaceConfig;
import com.caldedex.elytrarace.RaceNetworking;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RaceSettingsScreen {
    private RaceSettingsScreen() {}

    /**
     * Entry point for a serialized settings string, such as the data of an "open" payload.
     */
    public static Screen create(String serverSettings) {
        return create(new Draft(RaceConfig.parseSettings(serverSettings)));
    }

    /**
     * Private overload that the Add Race button reuses to rebuild the screen around an existing
     * draft, keeping its edits.
     */
    private static Screen create(Draft draft) {
        // The library's save callback and the "Save Changes" button send the same payload, built
        // from the draft's current state.
        return YetAnotherConfigLib.createBuilder()
                .title(Component.literal("Elytra Race Settings"))
                .save(() -> ClientPlayNetworking.send(new RaceNetworking.Payload("save", draft.serialize())))
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Race"))
                        .option(ButtonOption.createBuilder()
                                .name(Component.literal("Save Changes"))
                                .action((screen,button) -> ClientPlayNetworking.send(new RaceNetworking.Payload("save", draft.serialize())))
                                .build())
                        .option(playerCountOption(draft))
                        .option(stringOption("Lobby destination","dimension,x,y,z,yaw,pitch",() -> draft.lobby,value -> draft.lobby=value))
                        .build())
                .category(racePlacesCategory(draft))
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Wall Visibility"))
                        .option(wallDistanceOption(draft))
                        .build())
                .category(ConfigCategory.createBuilder()
                        .name(Component.literal("Podium Rewards"))
                        .option(stringOption("First place item","Item registry id, for example minecraft:diamond.",()->draft.firstItem,value -> draft.firstItem=value))
                        .option(integerOption("First place count","Number of items awarded to the winner.",8,()->draft.firstCount,value -> draft.firstCount=value))
                        .option(stringOption("Second place item","Item registry id, for example minecraft:iron_ingot.",()->draft.secondItem,value -> draft.secondItem=value))
                        .option(integerOption("Second place count","Number of items awarded to second place.",5,()->draft.secondCount,value -> draft.secondCount=value))
                        .option(stringOption("Third place item","Item registry id, for example minecraft:copper_ingot.",()->draft.thirdItem,value -> draft.thirdItem=value))
                        .option(integerOption("Third place count","Number of items awarded to third place.",3,()->draft.thirdCount,value -> draft.thirdCount=value))
                        .build())
                .build().generateScreen(null);
    }

    /**
     * One category: an Add Race button followed by one option group per race in the draft.
     */
    private static ConfigCategory racePlacesCategory(Draft draft) {
        // Adding is capped at 50 races; at 50 the button does nothing. A new race is seeded from
        // defaultRaceSlot for index draft.races.size() and the current maxPlayers. The screen is
        // then replaced, because groups are only laid out when the screen is built.
        ConfigCategory.Builder builder = ConfigCategory.createBuilder().name(Component.literal("Race Places"))
                .option(ButtonOption.createBuilder().name(Component.literal("Add Race"))
                        .description(OptionDescription.of(Component.literal("Add another independent race place (maximum 50).")))
                        .action((screen,button) -> { if (draft.races.size()<50) { RaceConfig.RaceSlot defaults = RaceConfig.defaultRaceSlot(draft.races.size(), draft.maxPlayers); draft.races.add(new RaceDraft(defaults.queueLocation(), defaults.countdownLocations(), defaults.timeLimitSeconds())); Minecraft.getInstance().gui.setScreen(create(draft)); }})
                        .build());
        for (int raceIndex=0; raceIndex<draft.races.size(); raceIndex++) {
            // placeNumber is the 1-based label, so index 0 shows as "Race 1".
            int placeNumber = raceIndex+1; RaceDraft race = draft.races.get(raceIndex);
            OptionGroup.Builder group = OptionGroup.createBuilder().name(Component.literal("Race " + placeNumber));
            group.option(stringOption("Shared queue spawn coordinates","dimension,x,y,z,yaw,pitch; every player assigned to this race initially spawns here.",()->race.queueLocation,value -> race.queueLocation=value));
            // One field per player slot up to maxPlayers. The players slider may have raised it
            // since this race's list was filled, so the list is first extended with the race's
            // default spots. Moving the slider does not add or remove fields until the screen is
            // built again.
            List<String> defaultSpots = RaceConfig.defaultRaceSlot(raceIndex, draft.maxPlayers).countdownLocations();
            while (race.countdownLocations.size()<draft.maxPlayers) race.countdownLocations.add(defaultSpots.get(race.countdownLocations.size()));
            // Only indices 0 to maxPlayers-1 get fields. If the slider was lowered, the extra
            // entries stay in the list and are still serialized; they are just not shown.
            for (int playerIndex=0; playerIndex<draft.maxPlayers; playerIndex++) {
                // index is copied into an effectively final local so the getter and setter lambdas
                // can capture it.
                int index=playerIndex; group.option(stringOption("Countdown destination coordinates for player " + (index+1),"dimension,x,y,z,yaw,pitch; this racer is moved here when the countdown begins and starts from here.",()->race.countdownLocations.get(index),value -> race.countdownLocations.set(index,value)));
            }
            // 300 is the binding's default value for the time limit.
            builder.group(group.option(integerOption("Race time limit (seconds)","Maximum time allowed after the race starts.",300,()->race.timeLimitSeconds,value -> race.timeLimitSeconds=value)).build());
        }
        return builder.build();
    }

    /**
     * The listener pushes every change into the draft immediately, not only when changes are
     * applied. A rebuild via Add Race and the "Save Changes" button therefore see edits that have
     * not been applied yet.
     */
    private static Option<Integer> integerOption(String name, String description, int defaultValue, Supplier<Integer> getter,Consumer<Integer> setter) {
        Option<Integer> option = Option.<Integer>createBuilder()
                .name(Component.literal(name)).description(OptionDescription.of(Component.literal(description)))
                .binding(defaultValue, getter, setter).controller(IntegerFieldControllerBuilder::create).build();
        option.addListener((source,value) -> setter.accept(value));return option;
    }
    /**
     * String fields use "" as their binding default, with the same immediate write-through
     * listener as integer fields.
     */
    private static Option<String> stringOption(String name, String description,Supplier<String> getter, Consumer<String> setter) {
        Option<String> option = Option.<String>createBuilder()
                .name(Component.literal(name)).description(OptionDescription.of(Component.literal(description)))
                .binding("", getter, setter).controller(StringControllerBuilder::create).build();
        option.addListener((source,value) -> setter.accept(value));return option;
    }
    /**
     * Slider limited to 1–40 in steps of 1, with a default of 8.
     */
    private static Option<Integer> playerCountOption(Draft draft) {
        Option<Integer> option = Option.<Integer>createBuilder()
                .name(Component.literal("Players per race"))
                .description(OptionDescription.of(Component.literal("Maximum racers assigned to one race place (1–40).")))
                .binding(8, () -> draft.maxPlayers, value -> draft.maxPlayers=value)
                .controller(sliderOption -> IntegerSliderControllerBuilder.create(sliderOption).range(1, 40).step(1)).build();
        // Writing maxPlayers at once means the next rebuild shows the new number of countdown
        // fields per race.
        option.addListener((source,value) -> draft.maxPlayers=value);return option;
    }
    /**
     * The 1–300 range and default of 100 match the clamp and initial value in
     * RaceWallRenderer.setRenderDistance.
     */
    private static Option<Integer> wallDistanceOption(Draft draft) {
        Option<Integer> option = Option.<Integer>createBuilder()
                .name(Component.literal("Wall render distance (blocks)"))
                .description(OptionDescription.of(Component.literal("How far race walls are visible (1–300 blocks).")))
                .binding(100, () -> draft.wallRenderDistance, value -> draft.wallRenderDistance=value)
                .controller(sliderOption -> IntegerSliderControllerBuilder.create(sliderOption).range(1, 300).step(1)).build();
        option.addListener((source,value) -> draft.wallRenderDistance=value);return option;
    }

    /**
     * Mutable mirror of RaceConfig.Settings. The constructor wraps each race slot in a RaceDraft.
     * serialize rebuilds a Settings from the current fields, with maxPlayers filling both of its
     * first two components.
     */
    private static final class Draft { private int maxPlayers; private int wallRenderDistance; private String lobby; private final List<RaceDraft> races=new ArrayList<>(); private String firstItem; private int firstCount; private String secondItem; private int secondCount; private String thirdItem; private int thirdCount; private Draft(RaceConfig.Settings source){maxPlayers=source.maxPlayers();wallRenderDistance=source.wallRenderDistance();lobby=source.lobby();for(RaceConfig.RaceSlot race:source.raceSlots())races.add(new RaceDraft(race.queueLocation(),race.countdownLocations(),race.timeLimitSeconds()));firstItem=source.firstItem();firstCount=source.firstCount();secondItem=source.secondItem();secondCount=source.secondCount();thirdItem=source.thirdItem();thirdCount=source.thirdCount();} private String serialize(){List<RaceConfig.RaceSlot> raceSlots=races.stream().map(race->new RaceConfig.RaceSlot(race.queueLocation,race.countdownLocations,race.timeLimitSeconds)).toList();return new RaceConfig.Settings(maxPlayers,maxPlayers,lobby,raceSlots,wallRenderDistance,firstItem,firstCount,secondItem,secondCount,thirdItem,thirdCount).serialize();} }
    /**
     * The countdown list is copied into a new ArrayList, so the screen can append and set entries
     * without altering the parsed list.
     */
    private static final class RaceDraft { private String queueLocation; private final List<String> countdownLocations; private int timeLimitSeconds; private RaceDraft(String queue,List<String> countdown,int seconds){queueLocation=queue;countdownLocations=new ArrayList<>(countdown);timeLimitSeconds=seconds;} }
}
