// Stand-in for Minecraft's client (host stand-in; see README): the one client instance with its player, level,
// options, camera, renderers, particles, sounds and debug entries. tick() runs a client tick and
// renderFrame(partialTick) draws one frame into a SubmitNodeCollector, posting the NeoForge client events.
package net.minecraft.client;

import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaternionf;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final DebugRenderer debugRenderer = new DebugRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(gameRenderer.getMainCamera());
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private long debugEntriesVersion;

    /** The newest client is the instance. */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setLevel(ClientLevel level, LocalPlayer player) {
        this.level = level;
        this.player = player;
        level.addEntity(player);
        particleEngine.setLevel(level);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /** One client tick: the level plays the world's new sounds, the player ages, particles tick; then ClientTickEvent.Post. */
    public void tick() {
        if (level != null) {
            level.tick();
        }
        if (player != null) {
            player.setOldPosAndRot();
            player.tickCount++;
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * One frame: posts RenderFrameEvent.Pre, puts the camera at the player's eyes and submits every visible
     * entity but the player and the particle groups, and emits the debug gizmos (the debug renderers registered
     * anew when the debug entries changed). Returns what was submitted.
     */
    public SubmitNodeCollector renderFrame(float partialTick) {
        deltaTracker.setPartialTick(partialTick);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(deltaTracker));
        SubmitNodeCollector collector = new SubmitNodeCollector();
        if (level == null || player == null) {
            return collector;
        }
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(player, partialTick);
        CameraRenderState cameraState = new CameraRenderState();
        cameraState.pos = camera.position();
        cameraState.orientation = new Quaternionf(camera.rotation());
        Frustum frustum = gameRenderer.getFrustum();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity != player && entityRenderDispatcher.shouldRender(entity, frustum)) {
                entityRenderDispatcher.submit(entity, partialTick, collector, cameraState);
            }
        }
        for (ParticleGroupRenderState state : particleEngine.extract(frustum, camera, partialTick)) {
            state.submit(collector, cameraState);
        }
        // Gizmos live for one frame: the last frame's are dropped, this frame's stay for Gizmos.takeEmitted().
        Gizmos.takeEmitted();
        if (debugEntries.getCurrentlyEnabledVersion() != debugEntriesVersion) {
            debugEntriesVersion = debugEntries.getCurrentlyEnabledVersion();
            debugRenderer.refreshRendererList();
        }
        debugRenderer.emitGizmos(frustum, cameraState.pos.x, cameraState.pos.y, cameraState.pos.z, partialTick);
        return collector;
    }
}
