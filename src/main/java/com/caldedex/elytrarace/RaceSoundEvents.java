/*
 * Registers the six race sound events under the mod namespace as static fields when the class
 * first loads. Each uses a variable-range event with the same id as its registry key.
 */
package com.caldedex.elytrarace;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class RaceSoundEvents {
    public static final SoundEvent COUNTDOWN = register("countdown");
    public static final SoundEvent CHECKPOINT = register("checkpoint");
    public static final SoundEvent FIRST_PLACE = register("first_place");
    public static final SoundEvent BOOSTER_1 = register("booster_1");
    public static final SoundEvent BOOSTER_2 = register("booster_2");
    public static final SoundEvent BOOSTER_3 = register("booster_3");

    private RaceSoundEvents() {
    }

    /**
     * The method body is empty on purpose: calling it makes the entry point load this class, which
     * runs the static registrations above.
     */
    public static void initialize() {
        // Registration happens when this class is initialized.
    }

    private static SoundEvent register(String name) {
        var id = Identifier.fromNamespaceAndPath(ElytraRaceMod.MOD_ID, name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id,
                SoundEvent.createVariableRangeEvent(id));
    }
}
