/*
 * Arrow-based projectile shared by several registered entity types, whose behavior is chosen from
 * the registry id path of its own type. shootShulker builds the "shulkercrysta" type and fires it
 * straight from the shooter's eyes. Only that type draws a client trail and plays the pyre impact
 * effects. The "shalkbbbb" type makes a blockless explosion effect on impact, and any other path
 * just acts as a plain arrow. Every instance is discarded after 100 ticks, whether it is flying or
 * stuck.
 */
package com.fendavia.entity;

import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class RebornProjectileEntity extends AbstractArrow {
    /**
     * Counts this instance's ticks for the 100-tick limit in tick.
     */
    private int lifetime;

    public RebornProjectileEntity(EntityType<? extends RebornProjectileEntity> type, Level level) {
        super(type, level);
    }

    public static RebornProjectileEntity shootShulker(Level level, LivingEntity shooter, float power) {
        // Spawning only happens on the server; on the client the method returns null.
        if (level instanceof ServerLevel serverLevel) {
            EntityType<RebornProjectileEntity> type = ModEntities.PROJECTILES.get("shulkercrysta").get();
            RebornProjectileEntity projectile = type.create(serverLevel, EntitySpawnReason.TRIGGERED);
            if (projectile == null) {
                return null;
            }
            projectile.setOwner(shooter);
            // Starts 0.1 below the shooter's eye height.
            projectile.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
            Vec3 viewVector = shooter.getViewVector(1.0F);
            // Speed is twice the power with zero spread, so power 1 gives a speed of 2.
            projectile.shoot(viewVector.x, viewVector.y, viewVector.z, power * 2.0F, 0.0F);
            // With no gravity the shot travels in a straight line.
            projectile.setNoGravity(true);
            projectile.setCritArrow(false);
            projectile.setBaseDamage(1.25);
            // Allows pickup, which hands over getDefaultPickupItem, here a shulker shell.
            projectile.pickup = Pickup.ALLOWED;
            serverLevel.addFreshEntity(projectile);
            // A null player means the shooter hears the sound too.
            serverLevel.playSound(null, shooter.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.7F, 1.4F);
            return projectile;
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();
        // The trail runs only on the client and only for the "shulkercrysta" type.
        if (level().isClientSide() && getIdPath().equals("shulkercrysta")) {
            spawnPyreTrail();
        }
        // Pre-increment, so the projectile is removed on its 100th tick.
        if (++lifetime >= 100) {
            discard();
        }
    }

    public boolean isStuck() {
        return isInGround();
    }

    private void spawnPyreTrail() {
        // While stuck, a flame appears on average once every 6 ticks.
        if (isInGround()) {
            if (random.nextInt(6) == 0) {
                level().addParticle(ParticleTypes.SMALL_FLAME, getX(), getY(), getZ(), 0.0, 0.02, 0.0);
            }
            return;
        }
        Vec3 velocity = getDeltaMovement();
        // The wake point sits 0.9 blocks behind along the flight direction; zero velocity
        // normalizes to zero, so the wake is then the projectile's own position.
        Vec3 wake = position().subtract(velocity.normalize().scale(0.9));
        // Embers drift slightly against the horizontal motion with random jitter and rise at 0.05.
        level().addParticle(ModParticles.PYRE_EMBER.get(), wake.x, wake.y, wake.z,
                velocity.x * -0.05 + random.nextGaussian() * 0.03,
                0.05,
                velocity.z * -0.05 + random.nextGaussian() * 0.03);
        if (tickCount % 2 == 0) {
            level().addParticle(ParticleTypes.SMALL_FLAME, wake.x, wake.y, wake.z, 0.0, 0.0, 0.0);
        }
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // Any type other than "shulkercrysta", including "missing", drops the pyrespear item.
        return getIdPath().equals("shulkercrysta") ? new ItemStack(Items.SHULKER_SHELL) : new ItemStack(ModItems.ALL.get("pyrespear").get());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Runs after the arrow's own hit handling, for entity and block hits alike.
        triggerImpact();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        triggerImpact();
    }

    private void triggerImpact() {
        if (getIdPath().equals("shulkercrysta") && level() instanceof ServerLevel serverLevel) {
            pyreImpact(serverLevel);
            return;
        }
        if (getIdPath().equals("shalkbbbb") && level() instanceof ServerLevel serverLevel) {
            // Power 0 with ExplosionInteraction.NONE produces the explosion event without breaking
            // any blocks.
            serverLevel.explode(null, getX(), getY(), getZ(), 0.0F, Level.ExplosionInteraction.NONE);
            serverLevel.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 1, 3.0, 3.0, 3.0, 1.0);
            serverLevel.sendParticles(ModParticles.FIRE.get(), getX(), getY(), getZ(), 5, 3.0, 3.0, 3.0, 1.0);
        }
    }

    private void pyreImpact(ServerLevel serverLevel) {
        // A count of 0 makes sendParticles use the three offsets as one particle's motion values,
        // scaled by the speed argument.
        serverLevel.sendParticles(ModParticles.PYRE_RING.get(), getX(), getY() + 0.1, getZ(), 0, 2.4, 9.0, 1.0, 1.0);
        serverLevel.sendParticles(ModParticles.PYRE_EMBER.get(), getX(), getY() + 0.2, getZ(), 14, 0.1, 0.1, 0.1, 0.25);
        serverLevel.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.2, getZ(), 8, 0.2, 0.2, 0.2, 0.06);
        serverLevel.sendParticles(ParticleTypes.LAVA, getX(), getY() + 0.2, getZ(), 2, 0.1, 0.1, 0.1, 0.0);
        serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.9F, 0.8F);
        ModSounds.play(serverLevel, "shulker_orb_hit", getX(), getY(), getZ(), 0.8F, 0.9F);
    }

    private String getIdPath() {
        Identifier key = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        // A null key maps to "missing", which matches none of the id checks above.
        return key == null ? "missing" : key.getPath();
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
