// Stand-in for Minecraft's LivingEntity: an entity with effects that wear off tick by tick.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();

    protected LivingEntity(Level level, UUID uuid, float width, float height) {
        super(level, uuid, width, height);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // An existing effect is replaced outright, unlike Minecraft, which merges durations and
        // amplifiers.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    protected void tickEffects() {
        activeEffects.replaceAll((effect, instance) -> instance.tick());
        activeEffects.values().removeIf(instance -> instance.getDuration() <= 0);
    }
}
