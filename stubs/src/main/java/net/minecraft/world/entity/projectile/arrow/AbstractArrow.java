// Stand-in for Minecraft's AbstractArrow: flies by its motion, hits entities and blocks, sticks, can be picked up (host stand-in; see README).
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Entity {
    public Pickup pickup = Pickup.DISALLOWED;
    private Entity owner;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItem() { return getDefaultPickupItem().copy(); }
    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }
    public void setBaseDamage(double damage) { baseDamage = damage; }
    public void setCritArrow(boolean crit) { critArrow = crit; }
    public boolean isInGround() { return inGround; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putDouble("damage", baseDamage);
        output.putBoolean("inGround", inGround);
        output.putBoolean("crit", critArrow);
        output.putInt("pickup", pickup.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        baseDamage = input.getDoubleOr("damage", 2.0);
        inGround = input.getBooleanOr("inGround", false);
        critArrow = input.getBooleanOr("crit", false);
        pickup = Pickup.values()[input.getIntOr("pickup", 0)];
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Sets the motion to the normalized direction (with gaussian spread) times velocity, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) (Mth.atan2(motion.x, motion.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(motion.y, motion.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    /**
     * Stuck arrows stay. Otherwise the path of this tick's motion is checked on the server: the
     * nearest entity hit along it (before any block) gets onHitEntity, else a block gets onHitBlock;
     * then, unless stuck or removed, the arrow moves, slows by 0.99 and falls by 0.05 (not without gravity).
     */
    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        Vec3 start = position();
        Vec3 motion = getDeltaMovement();
        Vec3 end = start.add(motion);
        if (!level().isClientSide()) {
            BlockHitResult block = level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            Vec3 reach = block.getType() != HitResult.Type.MISS ? block.getLocation() : end;
            EntityHitResult hit = ProjectileUtil.getEntityHitResult(level(), this, start, reach,
                    getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity);
            if (hit != null) {
                onHitEntity(hit);
            } else if (block.getType() != HitResult.Type.MISS) {
                onHitBlock(block);
            }
        }
        if (inGround || isRemoved()) return;
        Vec3 now = getDeltaMovement();
        setPos(getX() + now.x, getY() + now.y, getZ() + now.z);
        setDeltaMovement(now.scale(0.99).add(0.0, isNoGravity() ? 0.0 : -0.05, 0.0));
    }

    protected boolean canHitEntity(Entity target) {
        return target.isAlive() && target.isPickable() && !target.isSpectator()
                && (owner == null || !target.is(owner));
    }

    /**
     * Damage is ceil(speed * base damage) (crit adds up to half again) as an arrow source from the
     * owner; a hit removes the arrow, a refused hit bounces it back at a tenth of its speed.
     */
    protected void onHitEntity(EntityHitResult result) {
        double speed = getDeltaMovement().length();
        int damage = Mth.ceil(Mth.clamp(speed * baseDamage, 0.0, Integer.MAX_VALUE));
        if (critArrow) damage += random.nextInt(damage / 2 + 2);
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        if (result.getEntity().hurtOrSimulate(source, damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            setYRot(getYRot() + 180.0F);
        }
    }

    /** Sticks just short of the hit point and stops. */
    protected void onHitBlock(BlockHitResult result) {
        Vec3 back = getDeltaMovement().normalize().scale(0.05);
        setPos(result.getLocation().subtract(back));
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        critArrow = false;
    }

    /** A stuck arrow that allows pickup goes into the player's inventory when it fits. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround || pickup != Pickup.ALLOWED) return;
        if (player.getInventory().add(getPickupItem())) discard();
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
