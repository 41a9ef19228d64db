/*
 * Sets up the mod when it loads. It registers a server config file for boss skill values and sets
 * up aliases, then attaches the block, entity, item, creative tab, particle and sound registers to
 * the mod event bus. It also listens for two setup events. Those listeners build an attribute set
 * for every entry of the entity map and replace the spawn placement rules of four of those
 * entities.
 */
package com.fendavia;

import com.fendavia.config.BossSkillConfig;
import com.fendavia.entity.RebornMobEntity;
import com.fendavia.registry.ModBlocks;
import com.fendavia.registry.ModCreativeTabs;
import com.fendavia.registry.ModEntities;
import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;
import com.fendavia.registry.SharedContentMigration;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

@Mod(FendaVia.MOD_ID)
public final class FendaVia {
    /**
     * Used as the namespace for registered content and as the mod id the gameplay event subscriber
     * is bound to; the config file name repeats it as literal text.
     */
    public static final String MOD_ID = "aether_bedrock_mobs_reborn";

    public FendaVia(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, BossSkillConfig.SPEC,
                "aether_bedrock_mobs_reborn-boss-skills.toml");
        // Called directly in the constructor, before any register is attached to the bus, so it
        // runs ahead of every registry event.
        SharedContentMigration.registerAliases();
        ModBlocks.BLOCKS.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        modEventBus.addListener(this::registerAttributes);
        modEventBus.addListener(this::registerSpawnPlacements);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // The map key is the mob's id string and is passed to createAttributes, so each entity in
        // MOBS gets its own attribute set built for that id.
        for (Map.Entry<String, DeferredHolder<EntityType<?>, EntityType<RebornMobEntity>>> mob : ModEntities.MOBS.entrySet()) {
            event.put(mob.getValue().get(), RebornMobEntity.createAttributes(mob.getKey()).build());
        }
    }

    private void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Only these four ids get placement rules: no placement restriction, heights taken from
        // the motion-blocking heightmap that ignores leaves, and the standard mob spawn check.
        // REPLACE overrides any rule already registered for the type. An id absent from MOBS makes
        // get(id) return null, and the following get() throws a NullPointerException.
        for (String id : new String[]{"shimaenaga", "twinkler", "buterfly", "percipitus"}) {
            event.register(ModEntities.MOBS.get(id).get(), SpawnPlacementTypes.NO_RESTRICTIONS,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::checkMobSpawnRules,
                    RegisterSpawnPlacementsEvent.Operation.REPLACE);
        }
    }
}
