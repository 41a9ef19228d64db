// Stand-in for Minecraft's SpawnerBlockEntity: a spawner's spawn data naming the entity type it spawns (host stand-in; see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private Identifier entityId;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /** SpawnData.entity.id holds the spawned type's id; empty spawn data when none is set. */
    @Override
    public CompoundTag getUpdateTag(RegistryAccess registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        CompoundTag spawnData = new CompoundTag();
        if (entityId != null) {
            CompoundTag entity = new CompoundTag();
            entity.putString("id", entityId.toString());
            spawnData.put("entity", entity);
        }
        tag.put("SpawnData", spawnData);
        return tag;
    }
}
