// Stand-in for Minecraft's LevelChunk: a 16x16 column of its level, reading the level's blocks (host stand-in; see README).
package net.minecraft.world.level.chunk;

import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public BlockState getBlockState(BlockPos blockPos) {
        return level.getBlockState(blockPos);
    }

    /** Positions of the block entities inside this chunk. */
    public Set<BlockPos> getBlockEntitiesPos() {
        return level.getBlockEntityPositions().stream().filter(p -> new ChunkPos(p).equals(pos)).collect(Collectors.toSet());
    }
}
