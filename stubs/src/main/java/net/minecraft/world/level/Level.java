// Stand-in for Minecraft's Level: blocks in a map (air elsewhere), block entities, entities, time, and records of sounds, particles, explosions and entity events (host stand-in; see README).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps the world in memory instead of generating it: unset positions read as air, and sounds,
 * particles, explosions and entity events go into the public lists instead of being sent to
 * players.
 */
public abstract class Level implements BlockGetter {
    public static final int MIN_Y = -64;
    public static final int TICKS_PER_DAY = 24000;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public record SoundRecord(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    /** sendParticles records its count, spread and speed; addParticle records count 0 and speed 1, so the velocity is dx/dy/dz. */
    public record ParticleRecord(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { }

    public record ExplosionRecord(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) { }

    public record EntityEventRecord(Entity entity, byte event) { }

    public final RandomSource random = RandomSource.create();
    public final List<SoundRecord> sounds = new ArrayList<>();
    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<ExplosionRecord> explosions = new ArrayList<>();
    public final List<EntityEventRecord> entityEvents = new ArrayList<>();
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private DamageSources damageSources;
    private int topY = MIN_Y;
    protected long gameTime;
    protected long dayTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        // Always null, even when the level is not client side, unlike a server level in the game.
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    // --- time: day while dayTime % 24000 < 12000 ---

    public long getGameTime() {
        return gameTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    public boolean isBrightOutside() {
        // Only the time of day counts, and the weather and the dimension are ignored, unlike the
        // game; dayTime 30000 gives floorMod 6000, which is below 12000, so it is bright.
        return Math.floorMod(dayTime, TICKS_PER_DAY) < TICKS_PER_DAY / 2;
    }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Sets the state; false when it is unchanged. A block entity follows its block. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so unlike the game there are no neighbour updates, block
        // callbacks or client syncs.
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
            topY = Math.max(topY, pos.getY());
        }
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Set<BlockPos> getBlockEntityPositions() {
        return Set.copyOf(blockEntities.keySet());
    }

    /** The y above the top non-air block of the column (every heightmap type alike); MIN_Y for an empty column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = topY; y >= MIN_Y; y--) {
            if (blocks.containsKey(new BlockPos(x, y, z))) return y + 1;
        }
        return MIN_Y;
    }

    /** The cubes of the non-air blocks in the cells the box reaches (every block is a full cube). */
    public List<AABB> getBlockCollisions(AABB box) {
        List<AABB> cubes = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (!getBlockState(pos).isAir()) cubes.add(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1));
        }
        return cubes;
    }

    /** True when no non-air block overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        return getBlockCollisions(box).stream().noneMatch(box::intersects);
    }

    /** Walks the ray block by block and stops at the first non-air block (every block is a full cube). */
    public BlockHitResult clip(ClipContext context) {
        // Fluids are never hit and the context's block mode is not read, unlike the game.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = dx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = dy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = dz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = dx > 0 ? (x + 1 - from.x) * tDeltaX : dx < 0 ? (from.x - x) * tDeltaX : Double.MAX_VALUE;
        double tMaxY = dy > 0 ? (y + 1 - from.y) * tDeltaY : dy < 0 ? (from.y - y) * tDeltaY : Double.MAX_VALUE;
        double tMaxZ = dz > 0 ? (z + 1 - from.z) * tDeltaZ : dz < 0 ? (from.z - z) * tDeltaZ : Double.MAX_VALUE;
        Direction face = null;
        double t = 0.0;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!getBlockState(pos).isAir()) {
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(at, face == null ? nearest(-dx, -dy, -dz) : face, pos, face == null);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, nearest(-dx, -dy, -dz), BlockPos.containing(to));
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az) return y > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return x > 0 ? Direction.EAST : Direction.WEST;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // --- entities ---

    /** Posts EntityJoinLevelEvent; adds the entity unless the event is cancelled or it is already here. */
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity) || NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && !player.isRemoved()) players.add(player);
        return players;
    }

    /** The entity with this id, multipart parts included; null when absent or removed. */
    public Entity getEntity(int id) {
        for (Entity entity : withParts()) if (entity.getId() == id) return entity;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : withParts()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = getEntitiesOfClass(Entity.class, box, predicate);
        found.remove(except);
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, entity -> true);
    }

    // Live entities followed by the parts of multipart ones.
    private List<Entity> withParts() {
        List<Entity> all = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity.isRemoved()) continue;
            all.add(entity);
            if (entity.isMultipartEntity() && entity.getParts() != null) all.addAll(List.of(entity.getParts()));
        }
        return all;
    }

    // --- effects, kept as records ---

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new SoundRecord(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // Recorded on either side, and distanceDelay is ignored; in the game only a client level
        // plays it.
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Recorded on either side; in the game a server level shows nothing for this call.
        particles.add(new ParticleRecord(options, x, y, z, 0, xd, yd, zd, 1.0));
    }

    public void addAlwaysVisibleParticle(ParticleOptions options, boolean force, double x, double y, double z, double xd, double yd, double zd) {
        addParticle(options, x, y, z, xd, yd, zd);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(new EntityEventRecord(entity, event));
    }

    /** Recorded; with power above 0 and an interaction other than NONE, the non-air blocks within the radius are removed. */
    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        // Unlike the game, no entity is damaged or pushed and there are no drops, and blocks are
        // removed in a plain sphere with no blast resistance: with power 2 and the blast at a
        // block centre, the cell 2 away on one axis has 4 ≤ 4 and goes, while the cell at offset
        // (2,1,0) has 5 > 4 and stays.
        explosions.add(new ExplosionRecord(source, x, y, z, power, interaction));
        if (power <= 0.0F || interaction == ExplosionInteraction.NONE) return;
        BlockPos min = BlockPos.containing(x - power, y - power, z - power);
        BlockPos max = BlockPos.containing(x + power, y + power, z + power);
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            double ox = pos.getX() + 0.5 - x, oy = pos.getY() + 0.5 - y, oz = pos.getZ() + 0.5 - z;
            if (ox * ox + oy * oy + oz * oz <= power * power) setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
