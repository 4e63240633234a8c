// Stand-in for Minecraft's vanilla status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = Holder.direct(new MobEffect());

    private MobEffects() {
    }
}
