// Stand-in for Minecraft's Entity: position, motion with plain block collision, rotation, box, data (host stand-in; see README).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

public abstract class Entity {
    public static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean invisible;
    private Component customName;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    public int tickCount;
    public int invulnerableTime;
    public boolean noPhysics;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public double fallDistance;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /** Saves position, rotation, motion, tags, persistent data (as NeoForgeData) and the entity's own data. */
    public void saveWithoutId(ValueOutput output) {
        // Position, rotation and motion are written here as separate values, whereas Minecraft
        // writes Pos, Motion and Rotation lists and also saves the UUID, fire ticks, air, fall
        // distance and more.
        output.putDouble("X", getX());
        output.putDouble("Y", getY());
        output.putDouble("Z", getZ());
        output.putFloat("YRot", getYRot());
        output.putFloat("XRot", getXRot());
        output.putDouble("MotionX", deltaMovement.x);
        output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putBoolean("Invulnerable", invulnerable);
        // Tags are stored as one newline-joined string, whereas Minecraft stores a list of
        // strings.
        output.putString("Tags", String.join("\n", tags));
        output.putCompound("NeoForgeData", persistentData);
        addAdditionalSaveData(output);
    }

    /** Reads back what saveWithoutId wrote. */
    public void load(ValueInput input) {
        snapTo(input.getDoubleOr("X", 0.0), input.getDoubleOr("Y", 0.0), input.getDoubleOr("Z", 0.0),
                input.getFloatOr("YRot", 0.0F), input.getFloatOr("XRot", 0.0F));
        setDeltaMovement(input.getDoubleOr("MotionX", 0.0), input.getDoubleOr("MotionY", 0.0), input.getDoubleOr("MotionZ", 0.0));
        invulnerable = input.getBooleanOr("Invulnerable", false);
        tags.clear();
        String saved = input.getStringOr("Tags", "");
        if (!saved.isEmpty()) tags.addAll(java.util.List.of(saved.split("\n")));
        persistentData = input.getCompoundOrEmpty("NeoForgeData");
        readAdditionalSaveData(input);
    }

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public CompoundTag getPersistentData() { return persistentData; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean is(Entity entity) { return this == entity; }
    /**
     * This always returns this entity, whereas in Minecraft it follows the vehicle chain down to
     * the lowest mount.
     */
    public Entity getRootVehicle() { return this; }
    public ItemStack getPickResult() { return ItemStack.EMPTY; }
    /**
     * This is false once the entity is removed for any reason, whereas Minecraft still saves
     * entities removed by unloading and skips passengers.
     */
    public boolean shouldBeSaved() { return !isRemoved(); }
    public boolean isMultipartEntity() { return false; }
    public PartEntity<?>[] getParts() { return null; }
    public boolean isPickable() { return false; }
    public boolean canBeCollidedWith(Entity entity) { return false; }
    public boolean isSpectator() { return false; }
    // The stand-in world holds no fluids.
    public boolean isInWater() { return false; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isInvisible() { return invisible; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setCustomName(Component name) { this.customName = name; }

    public Component getName() {
        return customName != null ? customName : Component.translatable(type.getDescriptionId());
    }

    public Component getDisplayName() {
        return getName();
    }

    // ---- position and rotation ----
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float yHeadRot) { }
    public boolean onGround() { return onGround; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Places the entity and resets its old position and rotation (no interpolation). */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z, getYRot(), getXRot());
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
    }

    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    // ---- size ----
    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    /**
     * The box is always sized for the standing pose from the type's dimensions, whereas Minecraft
     * uses the entity's current dimensions, which follow its pose.
     */
    protected AABB makeBoundingBox() {
        EntityDimensions d = getDimensions(Pose.STANDING);
        double half = d.width() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + d.height(), getZ() + half);
    }

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB box) { bb = box; }
    public float getBbWidth() { return getDimensions(Pose.STANDING).width(); }
    public float getBbHeight() { return getDimensions(Pose.STANDING).height(); }
    public float getEyeHeight() { return getDimensions(Pose.STANDING).eyeHeight(); }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0, getEyeHeight(), 0.0);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    /** The unit look vector from pitch and yaw, as Minecraft computes it. */
    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored and the current rotation is used, whereas Minecraft
        // interpolates from the previous rotation.
        return calculateViewVector(getXRot(), getYRot());
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * Mth.DEG_TO_RAD;
        float yaw = -yRot * Mth.DEG_TO_RAD;
        float cy = Mth.cos(yaw), sy = Mth.sin(yaw), cp = Mth.cos(pitch), sp = Mth.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ---- motion ----
    /**
     * Moves by {@code motion}. Without noPhysics every non-air block is a full cube that stops the
     * box, axis by axis (Y, then X, then Z); this sets horizontalCollision, verticalCollision and
     * onGround, zeroes the blocked parts of the motion and tracks the fall distance.
     */
    public void move(MoverType type, Vec3 motion) {
        if (noPhysics) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            return;
        }
        AABB box = getBoundingBox();
        // There is no step-up, and X is always resolved before Z, whereas Minecraft uses each
        // block's collision shape, steps up by the step height and resolves the larger horizontal
        // move first.
        java.util.List<AABB> blocks = level.getBlockCollisions(box.expandTowards(motion));
        double dy = motion.y;
        for (AABB b : blocks) dy = clipY(b, box, dy);
        box = box.move(0.0, dy, 0.0);
        double dx = motion.x;
        for (AABB b : blocks) dx = clipX(b, box, dx);
        box = box.move(dx, 0.0, 0.0);
        double dz = motion.z;
        for (AABB b : blocks) dz = clipZ(b, box, dz);
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        onGround = verticalCollision && motion.y < 0.0;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        BlockPos below = BlockPos.containing(getX(), getY() - 0.2, getZ());
        checkFallDamage(dy, onGround, level.getBlockState(below), below);
        if (horizontalCollision || verticalCollision) {
            Vec3 v = getDeltaMovement();
            setDeltaMovement(dx != motion.x ? 0.0 : v.x, dy != motion.y ? 0.0 : v.y, dz != motion.z ? 0.0 : v.z);
        }
    }

    private static double clipY(AABB b, AABB box, double dy) {
        if (box.maxX <= b.minX || box.minX >= b.maxX || box.maxZ <= b.minZ || box.minZ >= b.maxZ) return dy;
        if (dy > 0 && box.maxY <= b.minY) return Math.min(dy, b.minY - box.maxY);
        if (dy < 0 && box.minY >= b.maxY) return Math.max(dy, b.maxY - box.minY);
        return dy;
    }

    private static double clipX(AABB b, AABB box, double dx) {
        if (box.maxY <= b.minY || box.minY >= b.maxY || box.maxZ <= b.minZ || box.minZ >= b.maxZ) return dx;
        if (dx > 0 && box.maxX <= b.minX) return Math.min(dx, b.minX - box.maxX);
        if (dx < 0 && box.minX >= b.maxX) return Math.max(dx, b.maxX - box.minX);
        return dx;
    }

    private static double clipZ(AABB b, AABB box, double dz) {
        if (box.maxY <= b.minY || box.minY >= b.maxY || box.maxX <= b.minX || box.minX >= b.maxX) return dz;
        if (dz > 0 && box.maxZ <= b.minZ) return Math.min(dz, b.minZ - box.maxZ);
        if (dz < 0 && box.minZ >= b.maxZ) return Math.max(dz, b.maxZ - box.minZ);
        return dz;
    }

    /** Adds up the fall while airborne; on landing hands it to causeFallDamage and resets it. */
    protected void checkFallDamage(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0.0) {
                double distance = fallDistance;
                fallDistance = 0.0;
                causeFallDamage(distance, 1.0F, damageSources().fall());
            }
        } else if (dy < 0.0) {
            fallDistance -= dy;
        }
    }

    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        return false;
    }

    // ---- ticking ----
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Minecraft also discards plain entities here, but a LivingEntity takes out-of-world
        // damage instead; this stub's LivingEntity does not override this, so it is discarded.
        if (getY() < Level.MIN_Y - 64) discard();
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server) {
                hurtServer(server, damageSources().onFire(), 1.0F);
            }
            remainingFireTicks--;
        }
    }

    public void handleEntityEvent(byte id) {
    }

    // ---- damage ----
    public DamageSources damageSources() {
        return level.damageSources();
    }

    /** On a server level this is hurtServer; a client only simulates, which changes nothing here. */
    public boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Minecraft also lets damage from creative players pass invulnerability, and refuses fire
        // damage for fire-immune entities and fall damage for fall-immune types; none of that is
        // checked here.
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    // ---- fire ----
    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F));
    }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    // ---- removal ----
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    // ---- players, commands, items, packets ----
    public void sendSystemMessage(Component message) {
    }

    public int getPermissionLevel() {
        return 0;
    }

    /** A command source at this entity, with its permission level; its output goes to sendSystemMessage. */
    public CommandSourceStack createCommandSourceStack(ServerLevel level) {
        return new CommandSourceStack(this::sendSystemMessage, position(), new Vec2(getXRot(), getYRot()), level,
                getPermissionLevel(), getName().getString(), this, level.getServer());
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    /** Called when a player's box touches this entity (item and arrow pickup). */
    public void playerTouch(Player player) {
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
        return item;
    }

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    /** Within 64 times the box's mean edge length, as vanilla. */
    public boolean shouldRenderAtSqrDistance(double distance) {
        AABB b = getBoundingBox();
        // No view-distance scale is applied here, whereas Minecraft also multiplies by the
        // client's entity view scale and uses 1.0 when the size is NaN.
        double max = (b.maxX - b.minX + b.maxY - b.minY + b.maxZ - b.minZ) / 3.0 * 64.0;
        return distance < max * max;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + position + "]";
    }
}
