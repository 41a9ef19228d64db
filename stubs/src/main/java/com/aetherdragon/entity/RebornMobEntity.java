// Stand-in for the "aether_dragon" mod's dragon entity (host stand-in; see README); the mod's mixin names these methods and the local "chosen".
package com.aetherdragon.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class RebornMobEntity extends PathfinderMob {
    private int lastSkill;

    public RebornMobEntity(EntityType<? extends RebornMobEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 500.0D).add(Attributes.ATTACK_DAMAGE, 12.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D).add(Attributes.FLYING_SPEED, 0.4D).add(Attributes.FOLLOW_RANGE, 64.0D);
    }

    // With a target, the dragon attacks every 40 ticks: in the air with sky skills, on the ground with ground skills.
    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (getTarget() != null && tickCount % 40 == 0) {
            if (onGround()) {
                tickGroundCombat();
            } else {
                tickSkyCombat();
            }
        }
    }

    public void tickSkyCombat() {
        int chosen = 1 + getRandom().nextInt(5);
        useSkill(chosen);
    }

    public void tickGroundCombat() {
        int chosen = 6 + getRandom().nextInt(9);
        useSkill(chosen);
    }

    // 0 means no skill this time.
    private void useSkill(int skill) {
        if (skill > 0) {
            lastSkill = skill;
        }
    }

    public int getLastSkill() {
        return lastSkill;
    }
}
