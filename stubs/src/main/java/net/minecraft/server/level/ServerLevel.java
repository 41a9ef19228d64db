// Stand-in for Minecraft's ServerLevel: a server world that ticks its entities and time (host stand-in; see README).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path worldFolder;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    /** The host adds the level to its server with MinecraftServer.addLevel. */
    public ServerLevel(MinecraftServer server, Path worldFolder) {
        super(false);
        this.server = server;
        this.worldFolder = worldFolder;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** Advances the time, then ticks every live entity (old position kept, tickCount raised) and drops removed ones. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Recorded as one spawn of count particles; returns the count. */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new ParticleRecord(options, x, y, z, count, dx, dy, dz, speed));
        return count;
    }
}
