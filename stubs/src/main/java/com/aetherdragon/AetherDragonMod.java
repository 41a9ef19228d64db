// Stand-in for the "aether_dragon" mod's entry class (host stand-in; see README): registers its spawner block and dragon.
package com.aetherdragon;

import com.aetherdragon.block.SpecialSpawnerBlock;
import com.aetherdragon.entity.RebornMobEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AetherDragonMod {
    public static final String MOD_ID = "aether_dragon";
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);
    public static final DeferredHolder<Block, SpecialSpawnerBlock> DRAGON_SPAWNER = BLOCKS.register("dragonspawner",
            () -> new SpecialSpawnerBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id("dragonspawner")))));
    public static final DeferredHolder<EntityType<?>, EntityType<RebornMobEntity>> AETHER_DRAGON = ENTITIES.register("aetherdragon",
            () -> EntityType.Builder.of(RebornMobEntity::new, MobCategory.MONSTER).sized(6.0F, 4.0F)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id("aetherdragon"))));

    public AetherDragonMod(IEventBus modBus) {
        BLOCKS.register(modBus);
        ENTITIES.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class,
                event -> event.put(AETHER_DRAGON.get(), RebornMobEntity.createAttributes().build()));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
