// Stand-in for Minecraft (net.minecraft.world.entity.LivingEntity): a living entity (what a block is placed by).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
