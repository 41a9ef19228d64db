// Stand-in for Minecraft's SpawnEggItem: used on a block, it spawns its entity type against the clicked face (host stand-in; see README).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }

    public EntityType<?> getType() {
        return properties().spawnEgg;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Unlike the game, a clicked spawner keeps its type and the egg is used up even in
        // creative mode.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = getType().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (entity == null) return InteractionResult.FAIL;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
