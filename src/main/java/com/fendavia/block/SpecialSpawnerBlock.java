/*
 * Implements a boss spawner block whose behaviour is chosen by its action string; a successful
 * activation spawns the matching entity and removes the block. The "dragon" and "lamp" actions
 * fire on right-click, while "crystalite", "elder", "salt" and "labyrinth" fire through
 * checkPlayerProximity when a player comes within 8 blocks. activate is the shared path: it checks
 * that it runs server-side and that the block is still present, then checks the key or time-of-day
 * rules. It then maps the action to an entity id, spawns the entity with particles and clears the
 * block. The state carries POWERED, which defaults to false.
 */
package com.fendavia.block;

import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.registries.DeferredHolder;

public class SpecialSpawnerBlock extends Block
{
    private static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    /**
     * Selects the trigger mode, the conditions, the block properties and the spawned entity; an
     * action not in the switch below never spawns anything.
     */
    private final String action;

    public SpecialSpawnerBlock(String action, BlockBehaviour.Properties properties)
    {
        // Both variants share hardness 3, a very large blast resistance, a metal sound and light
        // level 4; only "lamp" adds a purple map colour and no occlusion.
        super(action.equals("lamp") ? properties
                .mapColor(MapColor.COLOR_PURPLE)
                .strength(3.0F, 3600000.0F)
                .sound(SoundType.METAL)
                .lightLevel(state -> 4)
                .noOcclusion() : properties
                .mapColor(MapColor.METAL)
                .strength(3.0F, 3600000.0F)
                .sound(SoundType.METAL).lightLevel(state -> 4));
        this.action = action;
        // POWERED can be set here only because createBlockStateDefinition declares it.
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(POWERED);
    }

    /**
     * Compares squared distance from the block centre with 64, which means 8 blocks. For example,
     * offsets of (6, 0, 5) give 61 and activate the spawner, while (7, 0, 5) give 74 and do not. A
     * successful activation removes the block, so repeated calls fail the block check in activate.
     */
    public void checkPlayerProximity(ServerLevel level, BlockPos pos, Player player)
    {
        if (!isProximityAction() || player.isSpectator()) return;
        double dx = player.getX() - (pos.getX() + 0.5D);
        double dy = player.getY() - (pos.getY() + 0.5D);
        double dz = player.getZ() - (pos.getZ() + 0.5D);
        if (dx * dx + dy * dy + dz * dz <= 64.0D) activate(level, pos, player);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // Since && binds tighter than ||, this passes on every off-hand use and on main-hand use
        // of any action except "dragon" or "lamp".
        if (hand != InteractionHand.MAIN_HAND || !action.equals("dragon") && !action.equals("lamp"))
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        activate(level, pos, player);
        // Reports SUCCESS even when activate refuses, for example when the key is missing, so the
        // click is still consumed.
        return InteractionResult.SUCCESS;
    }

    private boolean isProximityAction()
    {
        return action.equals("crystalite") || action.equals("elder") || action.equals("salt") || action.equals("labyrinth");
    }

    public boolean activate(Level level, BlockPos pos, Player player)
    {
        // Re-checking the block at pos keeps an already removed spawner from spawning twice.
        if (level.isClientSide() || level.getBlockState(pos).getBlock() != this) return false;
        if (action.equals("dragon"))
        {
            if ((player == null) || player.isSpectator()) return false;
            DeferredHolder<Item, Item> key = ModItems.ALL.get("finalkey");
            // If "finalkey" is absent from ModItems.ALL, the player is treated as not holding the
            // key instead of failing.
            if (key == null || !player.getMainHandItem().is(key.get()))
            {
                ((ServerPlayer) player).sendSystemMessage(Component.translatable("message.aether_bedrock_mobs_reborn.key_required"), true);
                return false;
            }
        }
        // "elder", "crystalite" and "labyrinth" work only at night, while "salt", "lamp" and
        // "dragon" ignore the time; without a player the refusal is silent.
        if ((action.equals("elder") || action.equals("crystalite") || action.equals("labyrinth")) && level.isBrightOutside())
        {
            if (player != null)
                ((ServerPlayer) player).sendSystemMessage(Component.translatable("message.aether_bedrock_mobs_reborn.night_only"), true);
            return false;
        }
        String entityId = switch (action)
        {
            case "dragon" -> "aetherdragon";
            case "elder" -> "eldershulker";
            case "crystalite" -> "crystalitegolem";
            case "salt" -> "saltcrabking";
            case "labyrinth" -> "aether_naga";
            case "lamp" -> "spirit";
            default -> null;
        };
        if (entityId == null) return false;
        // Only the dragon comes from the aether_dragon namespace. For example, "labyrinth"
        // resolves to aether_bedrock_mobs_reborn:aether_naga.
        Identifier entityKey = Identifier.fromNamespaceAndPath(action.equals("dragon")
                ? "aether_dragon" : "aether_bedrock_mobs_reborn", entityId);
        // An unregistered type logs a warning and returns false, and the block stays in place.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(entityKey).orElse(null);
        if (type == null)
        {
            LogUtils.getLogger().warn("Spawner activation failed: entity type {} is not registered at {}", entityKey, pos);
            return false;
        }
        Entity entity = type.create(level, EntitySpawnReason.TRIGGERED);
        if (entity == null) return false;
        // The dragon appears ten blocks above the block centre and every other entity one block
        // above, each with a random yaw.
        double y = pos.getY() + (action.equals("dragon") ? 10.0D : 1.0D);
        entity.snapTo(pos.getX() + 0.5D, y, pos.getZ() + 0.5D, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (level.addFreshEntity(entity))
        {
            // Particles can be sent only from a ServerLevel, so they are skipped in any other
            // level.
            if (level instanceof ServerLevel server)
            {
                server.sendParticles(ParticleTypes.EXPLOSION, pos.getX() + 0.5D, y, pos.getZ() + 0.5D, 5, 3.0D, 3.0D, 3.0D, 1.0D);
                server.sendParticles(ModParticles.FIRE.get(), pos.getX() + 0.5D, y, pos.getZ() + 0.5D, 10, 3.0D, 3.0D, 3.0D, 1.0D);
                server.sendParticles(ModParticles.RUNESEFFECT.get(), pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D, 16, 0.5D, 0.5D, 0.5D, 0.05D);
            }
            if (action.equals("dragon"))
            {
                LogUtils.getLogger().debug("Activated Aether Dragon spawner using the Final Key at {}", pos);
                // The explosion has zero radius and no block interaction, so it adds only an
                // effect for the dragon.
                level.explode(null, pos.getX() + 0.5D, y, pos.getZ() + 0.5D, 0.0F, Level.ExplosionInteraction.NONE);
            }
            // Any successful spawn replaces the block with air, so each spawner triggers only
            // once.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return true;
        }
        LogUtils.getLogger().warn("Spawner activation failed: could not add entity {} at {}", entityKey, pos);
        return false;
    }
}
