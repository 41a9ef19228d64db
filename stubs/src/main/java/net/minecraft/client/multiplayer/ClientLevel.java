// Stand-in for Minecraft's ClientLevel (host stand-in; see README): the client's level in a one-process host.
// It shows the blocks and entities of the world it is given and holds its own (the local player); particles go
// to the particle engine and local sounds to the sound manager. Each tick it takes what the shown world sent
// since the last one, as the client takes the server's packets: entity events, sounds and particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.entity.PartEntity;

public class ClientLevel extends Level {
    private final Level shown;
    private final TickRateManager tickRateManager = new TickRateManager();
    private int eventsHandled;
    private int soundsHeard;
    private int particlesShown;

    public ClientLevel(Level shown) {
        super(true);
        this.shown = shown;
        // What was sent before this client joined does not reach it.
        this.eventsHandled = shown.entityEvents.size();
        this.soundsHeard = shown.sounds.size();
        this.particlesShown = shown.particles.size();
    }

    /** Adds an entity of the client's own (no join event, as the client adds what the server sent). */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /**
     * One client tick (one process, no network): the shown world's new entity events go to their entity's
     * handleEntityEvent, then its new sounds are played and its new particles spawned here. The entities are the
     * server's own, so what their event handlers add to their level is taken in the same tick.
     */
    public void tick() {
        List<EntityEventRecord> events = shown.entityEvents;
        for (; eventsHandled < events.size(); eventsHandled++) {
            events.get(eventsHandled).entity().handleEntityEvent(events.get(eventsHandled).event());
        }
        List<SoundRecord> sounds = shown.sounds;
        for (; soundsHeard < sounds.size(); soundsHeard++) {
            SoundRecord s = sounds.get(soundsHeard);
            Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(s.sound(), s.source(), s.volume(), s.pitch(), s.x(), s.y(), s.z()));
        }
        List<ParticleRecord> particles = shown.particles;
        for (; particlesShown < particles.size(); particlesShown++) {
            ParticleRecord p = particles.get(particlesShown);
            // Count 0 is one particle moving at speed times dx/dy/dz; else count particles spread by a gaussian
            // times dx/dy/dz, each moving at a gaussian times speed.
            if (p.count() == 0) {
                addParticle(p.options(), p.x(), p.y(), p.z(), p.speed() * p.dx(), p.speed() * p.dy(), p.speed() * p.dz());
            }
            for (int i = 0; i < p.count(); i++) {
                addParticle(p.options(), p.x() + random.nextGaussian() * p.dx(), p.y() + random.nextGaussian() * p.dy(),
                        p.z() + random.nextGaussian() * p.dz(), random.nextGaussian() * p.speed(),
                        random.nextGaussian() * p.speed(), random.nextGaussian() * p.speed());
            }
        }
    }

    /** The live entities of the shown world, then the client's own. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> all = new ArrayList<>();
        for (Entity entity : shown.getAllEntities()) {
            if (!entity.isRemoved()) {
                all.add(entity);
            }
        }
        all.addAll(entities);
        return all;
    }

    /** The parts of the multipart entities shown. */
    public List<PartEntity<?>> dragonParts() {
        List<PartEntity<?>> parts = new ArrayList<>();
        for (Entity entity : entitiesForRendering()) {
            if (entity.isMultipartEntity() && entity.getParts() != null) {
                parts.addAll(List.of(entity.getParts()));
            }
        }
        return parts;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return shown.getBlockState(pos);
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z));
    }
}
