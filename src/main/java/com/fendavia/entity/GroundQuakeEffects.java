/*
 * Emits block-textured dust over the ground inside a ring or along a strip. Both public methods
 * scan a grid of block columns around the shape and keep the columns whose centers lie inside it.
 * They then pass each kept column to quakeColumn, which finds the topmost full block near the
 * given height. It spawns one QUAKE_BLOCK particle of that block's state, with an upward speed
 * taken from lift.
 */
package com.fendavia.entity;

import com.fendavia.registry.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Terrain-shaped ground dust for boss moves. */
public final class GroundQuakeEffects {

    private GroundQuakeEffects() {
    }

    /** Dust on every ground column whose distance from the center lies between inner and outer. */
    public static void spawnQuakeRing(Level level, double cx, double cy, double cz,
                                      double inner, double outer, double lift, RandomSource rng) {
        // The grid reaches ceil(outer) columns each way from the center column; outer 1.6 gives 2,
        // so a 5 by 5 grid is scanned.
        int range = Mth.ceil(outer);
        // Taking the floor of cy - 0.5 picks the block under a standing entity; cy 64.0 gives 63.
        int baseY = Mth.floor(cy - 0.5);
        int bx0 = Mth.floor(cx);
        int bz0 = Mth.floor(cz);
        for (int bx = bx0 - range; bx <= bx0 + range; bx++) {
            for (int bz = bz0 - range; bz <= bz0 + range; bz++) {
                double dx = bx + 0.5 - cx;
                double dz = bz + 0.5 - cz;
                double distance = Math.sqrt(dx * dx + dz * dz);
                // The distance is measured to each column's center, so inner 0 fills the whole
                // disc.
                if (distance < inner || distance > outer) {
                    continue;
                }
                quakeColumn(level, bx, baseY, bz, lift, rng);
            }
        }
    }

    /**
     * Dust along the segment from (x0, z0) to (x1, z1), on columns whose centers are within
     * halfWidth of it; the scan covers the segment's bounding box widened by halfWidth.
     */
    public static void spawnQuakeLine(Level level, double x0, double y, double z0,
                                      double x1, double z1, double halfWidth,
                                      double lift, RandomSource rng) {
        int baseY = Mth.floor(y - 0.5);
        int minX = Mth.floor(Math.min(x0, x1) - halfWidth);
        int maxX = Mth.floor(Math.max(x0, x1) + halfWidth);
        int minZ = Mth.floor(Math.min(z0, z1) - halfWidth);
        int maxZ = Mth.floor(Math.max(z0, z1) + halfWidth);
        double dx = x1 - x0;
        double dz = z1 - z0;
        // The floor on the squared length avoids dividing by zero when the endpoints coincide; the
        // strip then becomes a disc of radius halfWidth around the start.
        double lengthSqr = Math.max(1.0e-4, dx * dx + dz * dz);
        for (int bx = minX; bx <= maxX; bx++) {
            for (int bz = minZ; bz <= maxZ; bz++) {
                double px = bx + 0.5 - x0;
                double pz = bz + 0.5 - z0;
                // t is the projection onto the segment, clamped to 0..1, so past either end the
                // distance is taken to that endpoint and the strip has rounded ends.
                double t = Mth.clamp((px * dx + pz * dz) / lengthSqr, 0.0, 1.0);
                double offsetX = px - dx * t;
                double offsetZ = pz - dz * t;
                if (offsetX * offsetX + offsetZ * offsetZ > halfWidth * halfWidth) {
                    continue;
                }
                // Lift grows toward the far end of the line.
                quakeColumn(level, bx, baseY, bz, lift * (0.7 + 0.5 * t), rng);
            }
        }
    }

    private static void quakeColumn(Level level, int bx, int baseY, int bz, double lift, RandomSource rng) {
        // Topmost full block from baseY + 1 down to baseY - 2; a buried block gets no dust.
        for (int y = baseY + 1; y >= baseY - 2; y--) {
            BlockPos pos = new BlockPos(bx, y, bz);
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !state.isCollisionShapeFullBlock(level, pos)) {
                continue;
            }
            // Stops at the first full block found, even if it is covered, so a covered block
            // blocks the search below it.
            if (level.getBlockState(pos.above()).isCollisionShapeFullBlock(level, pos.above())) {
                return;
            }
            level.addParticle(new BlockParticleOption(ModParticles.QUAKE_BLOCK.get(), state),
                    bx, y, bz, 0.0, lift * (0.8 + rng.nextDouble() * 0.4), 0.0);
            return;
        }
    }
}
