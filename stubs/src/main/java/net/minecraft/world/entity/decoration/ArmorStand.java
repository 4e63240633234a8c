// Stand-in for Minecraft's armor stand, used as a floating name label.
package net.minecraft.world.entity.decoration;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level, double x, double y, double z) {
        super(level, UUID.randomUUID(), 0.5F, 1.975F);
        setPos(x, y, z);
    }
}
