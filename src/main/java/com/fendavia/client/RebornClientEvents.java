/*
 * Client-side registration hooks for the mod, run as static listeners on the client event bus.
 * Each method answers one registration event: a beam render pipeline, an optional hitbox debug
 * renderer, renderers for every mob, projectile and skill entity type, the custom particle group,
 * and a provider for each mod particle type. The methods share no state. They read the entity and
 * particle registries and hand constructors or providers to the events, which build renderers and
 * particles later.
 */
package com.fendavia.client;

import com.fendavia.client.particle.DecalParticle;
import com.fendavia.client.particle.JawParticle;
import com.fendavia.client.particle.PunchRingParticle;
import com.fendavia.client.particle.QuakeBlockParticle;
import com.fendavia.client.particle.RebornParticleGroup;
import com.fendavia.client.particle.ShardParticle;
import com.fendavia.client.particle.ShockwaveParticle;
import com.fendavia.entity.RebornMobEntity;
import com.fendavia.entity.RebornProjectileEntity;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModParticles;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.particle.FlameParticle;
import net.minecraft.client.particle.SmokeParticle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDebugRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleGroupsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

// 客户端总线事件：注册渲染器、粒子工厂以及受 F3 控制的调试绘制。
@EventBusSubscriber(modid = "aether_bedrock_mobs_reborn", value = Dist.CLIENT)
public final class RebornClientEvents {
    /**
     * Private constructor, since the class only carries static event handlers.
     */
    private RebornClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderPipelines(RegisterRenderPipelinesEvent event) {
        // Registers the shared beam pipeline constant through the event, so it is known to the
        // renderer alongside the vanilla pipelines.
        event.registerPipeline(BeamRenderUtil.PIPELINE);
    }

    @SubscribeEvent
    public static void registerDebugRenderers(RegisterDebugRenderersEvent event) {
        // The hitbox check runs once, when this event is handled. The naga debug renderer is added
        // only if entity hitboxes are enabled at that moment, and toggling the option afterwards
        // does not register it.
        if (Minecraft.getInstance().debugEntries.isCurrentlyEnabled(DebugScreenEntries.ENTITY_HITBOXES)) {
            event.register(NagaHitboxDebugRenderer::new);
        }
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Walks every entry in ModEntities.MOBS. The key is the mob's string id and the holder's
        // get() resolves the registered entity type that receives the renderer.
        for (Map.Entry<String, DeferredHolder<EntityType<?>, EntityType<RebornMobEntity>>> entry : ModEntities.MOBS.entrySet()) {
            // Whichever way RebornGeoModel.supports answers for this id, the factory registered
            // builds a RebornGeoRenderer from the context, so every mob type ends up drawn by that
            // renderer.
            if (RebornGeoModel.supports(entry.getKey())) {
                event.registerEntityRenderer(entry.getValue().get(), context -> new RebornGeoRenderer(context));
            } else {
                event.registerEntityRenderer(entry.getValue().get(), context -> new RebornGeoRenderer(context));
            }
        }
        // Projectiles are matched by their string key. Only the entry keyed "shulkercrysta" gets
        // PyreSpearProjectileRenderer, and every other projectile entry uses RebornArrowRenderer.
        for (Map.Entry<String, DeferredHolder<EntityType<?>, EntityType<RebornProjectileEntity>>> entry : ModEntities.PROJECTILES.entrySet()) {
            if (entry.getKey().equals("shulkercrysta")) {
                event.registerEntityRenderer(entry.getValue().get(), PyreSpearProjectileRenderer::new);
            } else {
                event.registerEntityRenderer(entry.getValue().get(), RebornArrowRenderer::new);
            }
        }
        // Skill entity types are separate holders rather than map entries, so each one is
        // registered individually with its own renderer constructor.
        event.registerEntityRenderer(ModEntities.SPIRIT_SKILL.get(), SpiritSkillRenderer::new);
        event.registerEntityRenderer(ModEntities.NAGA_SKILL.get(), NagaSkillRenderer::new);
        event.registerEntityRenderer(ModEntities.GOLEM_SKILL.get(), GolemSkillRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAB_SKILL.get(), CrabSkillRenderer::new);
        event.registerEntityRenderer(ModEntities.SHULKER_SKILL.get(), ShulkerSkillRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleGroups(RegisterParticleGroupsEvent event) {
        // Binds RebornParticleGroup.TYPE to its group factory. GeometryParticle.getGroup returns
        // that same TYPE, which is how those particles are routed into this group.
        event.register(RebornParticleGroup.TYPE, RebornParticleGroup::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Fire and the two smoke-like types reuse the vanilla flame and smoke providers, each fed
        // the sprite set registered for the mod's own type.
        event.registerSpriteSet(ModParticles.FIRE.get(), FlameParticle.Provider::new);
        event.registerSpriteSet(ModParticles.RUNESEFFECT.get(), SmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.WHITESMOKE.get(), SmokeParticle.Provider::new);
        // QUAKE_BLOCK uses registerSpecial with a ready provider instance instead of a sprite-set
        // factory, so no sprite set is passed to it here.
        event.registerSpecial(ModParticles.QUAKE_BLOCK.get(), new QuakeBlockParticle.Provider());
        // From here the boss effects follow one pattern. Ring types use
        // ShockwaveParticle.Provider, warning types PlainWarningProvider, slashes
        // DecalParticle.SlashProvider, and shards, sparks and embers ShardParticle.Provider.
        // Within this method, types sharing a provider differ only by the sprite set bound to
        // their type.
        event.registerSpriteSet(ModParticles.SPIRIT_RING.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SPIRIT_WARNING.get(), ShockwaveParticle.PlainWarningProvider::new);
        event.registerSpriteSet(ModParticles.SPIRIT_SLASH.get(), DecalParticle.SlashProvider::new);
        event.registerSpriteSet(ModParticles.SPIRIT_SHARD.get(), ShardParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GOLEM_RING.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GOLEM_WARNING.get(), ShockwaveParticle.PlainWarningProvider::new);
        event.registerSpriteSet(ModParticles.GOLEM_SHARD.get(), ShardParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GOLEM_PUNCH.get(), PunchRingParticle.Provider::new);
        event.registerSpriteSet(ModParticles.NAGA_RING.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.NAGA_WARNING.get(), ShockwaveParticle.PlainWarningProvider::new);
        event.registerSpriteSet(ModParticles.NAGA_SLASH.get(), DecalParticle.SlashProvider::new);
        // The bite and the crab pinch both use JawParticle, through BiteProvider and PinchProvider
        // respectively.
        event.registerSpriteSet(ModParticles.NAGA_BITE.get(), JawParticle.BiteProvider::new);
        event.registerSpriteSet(ModParticles.SALT_RING.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SALT_WARNING.get(), ShockwaveParticle.PlainWarningProvider::new);
        event.registerSpriteSet(ModParticles.SALT_SHARD.get(), ShardParticle.Provider::new);
        // SALT_SPRAY is the only shard-like type registered with ShardParticle.ShortProvider
        // instead of Provider.
        event.registerSpriteSet(ModParticles.SALT_SPRAY.get(), ShardParticle.ShortProvider::new);
        event.registerSpriteSet(ModParticles.CRAB_PINCH.get(), JawParticle.PinchProvider::new);
        event.registerSpriteSet(ModParticles.SHULKER_RING.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SHULKER_WARNING.get(), ShockwaveParticle.PlainWarningProvider::new);
        event.registerSpriteSet(ModParticles.SHULKER_SPARK.get(), ShardParticle.Provider::new);
        event.registerSpriteSet(ModParticles.PYRE_RING.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.PYRE_EMBER.get(), ShardParticle.Provider::new);
    }
}
