/*
 * Handles gameplay events for the mod's mobs, items and dragon spawners. Mob joins, deaths and
 * incoming damage are routed by the mob's id path through three lookup tables to small handler
 * methods, which share helpers for sounds, explosions and particles. Dragon spawners are driven
 * from several events. A once-a-second scan around each player converts automatic spawners and
 * checks proximity. Right-clicks on spawners are claimed, and spawner-caused dragon spawns are
 * refused. Loaded chunks are queued and processed at the start of each server tick. Two item rules
 * keep the spirit sword out of the offhand and give lightning-struck holders of the crystalite
 * sword timed effects.
 */
package com.fendavia;

import com.fendavia.block.DragonSummoning;
import com.fendavia.block.SpecialSpawnerBlock;
import com.fendavia.config.BossSkillConfig;
import com.fendavia.entity.RebornMobEntity;
import com.fendavia.registry.ModItems;
import com.fendavia.registry.ModParticles;
import com.fendavia.registry.ModSounds;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = FendaVia.MOD_ID)
public final class RebornGameplayEvents {
    /**
     * Ids missing from a table get no extra handling. Map.of and Map.ofEntries build immutable
     * tables, so handlers can only be added here.
     */
    private static final Map<String, Consumer<RebornMobEntity>> JOIN_HANDLERS = Map.of(
            "crystalitegolem", RebornGameplayEvents::handleGolemJoin,
            "crystaliteminion", RebornGameplayEvents::handleMinionJoin
    );
    private static final Map<String, Consumer<RebornMobEntity>> DEATH_HANDLERS = Map.ofEntries(
            Map.entry("aether_naga", RebornGameplayEvents::handleNagaDeath),
            Map.entry("saltcrabking", RebornGameplayEvents::handleSaltCrabKingDeath),
            Map.entry("eldershulker", RebornGameplayEvents::handleElderShulkerDeath),
            Map.entry("spirit", RebornGameplayEvents::handleSpiritDeath),
            Map.entry("crystalitegolem", RebornGameplayEvents::handleCrystaliteGolemDeath),
            Map.entry("guardianangel", RebornGameplayEvents::handleGuardianAngelDeath)
    );
    private static final Map<String, Consumer<RebornMobEntity>> HURT_HANDLERS = Map.of(
            "saltcrab", RebornGameplayEvents::handleSaltCrabHurt
    );

    private RebornGameplayEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Join events also fire on the client. Only the server applies config attributes and runs
        // join handlers.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof RebornMobEntity mob)) {
            return;
        }

        // The config's base values are applied once per mob, so later changes to the mob are kept.
        BossSkillConfig.MobAttributeValues values = BossSkillConfig.mobAttributes(mob.getIdPath());
        // A null result means the config has no values for this id, so the mob keeps its
        // registered attributes. Health is reset to the new maximum afterwards; without setHealth,
        // a mob whose max health was raised would join below full health.
        if (values != null && !mob.getPersistentData().getBooleanOr("reborn_attributes_applied", false)) {
            mob.getPersistentData().putBoolean("reborn_attributes_applied", true);
            mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(values.maxHealth());
            mob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(values.attackDamage());
            mob.getAttribute(Attributes.ARMOR).setBaseValue(values.armor());
            mob.setHealth(mob.getMaxHealth());
        }
        Consumer<RebornMobEntity> handler = JOIN_HANDLERS.get(mob.getIdPath());
        if (handler != null) {
            handler.accept(mob);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs on every 20th player tick, once a second per player, because each pass visits a 17
        // by 17 by 17 cube, 4913 positions, from -8 to +8 on each axis.
        if (player.level().isClientSide() || player.tickCount % 20 != 0
                || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        BlockPos center = player.blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-8, -8, -8), center.offset(8, 8, 8))) {
            // convertAutomaticSpawner may return a different state than the one read, and the
            // returned state decides whether this position counts as a special spawner.
            BlockState state = DragonSummoning.convertAutomaticSpawner(level, pos, level.getBlockState(pos));
            if (state.getBlock() instanceof SpecialSpawnerBlock spawner) {
                spawner.checkPlayerProximity(level, pos, player);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDragonSpawnerInteraction(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        // Any other block is left alone. Running at LOWEST priority means every other listener has
        // already seen the click.
        if (!DragonSummoning.isKeySpawner(state) && !DragonSummoning.isAutomaticSpawner(level, pos, state)) {
            return;
        }

        // The click is consumed on both sides and for both hands, so no normal block or item use
        // happens. Only a main-hand click on the server goes on, so one click reported for both
        // hands activates at most once.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getHand() != InteractionHand.MAIN_HAND || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The check below uses the converted state, not the state read before conversion.
        state = DragonSummoning.convertAutomaticSpawner(serverLevel, pos, state);
        if (DragonSummoning.isKeySpawner(state)) {
            DragonSummoning.activateDragon(serverLevel, pos, event.getEntity());
        }
    }

    // Dragons never come from a spawner on their own; they have to be summoned.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAutomaticDragonSpawn(MobSpawnEvent.PositionCheck event) {
        // Only the SPAWNER reason is refused; dragons spawned for any other reason pass this
        // check.
        if (event.getSpawnType() == EntitySpawnReason.SPAWNER && DragonSummoning.isDragon(event.getEntity())) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    @SubscribeEvent
    public static void onDragonSpawnerChunkLoad(ChunkEvent.Load event) {
        // The chunk is only queued here; its spawners are handled later in processPendingChunks,
        // called from the server tick listener below.
        DragonSummoning.queueChunk((LevelChunk) event.getChunk());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDragonSpawnerServerTick(ServerTickEvent.Pre event) {
        // HIGHEST priority makes queued chunks run before other listeners of the tick start.
        DragonSummoning.processPendingChunks(event.getServer());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Death handlers cast to or need a ServerLevel, so deaths outside one are ignored.
        if (!(event.getEntity() instanceof RebornMobEntity mob) || !(mob.level() instanceof ServerLevel level)) {
            return;
        }
        // Every mod mob gets the death action, whether or not it also has a handler.
        mob.triggerAction("death");
        Consumer<RebornMobEntity> handler = DEATH_HANDLERS.get(mob.getIdPath());
        if (handler != null) {
            handler.accept(mob);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        // The hurt handler runs when damage is incoming, before it is applied.
        if (!(event.getEntity() instanceof RebornMobEntity mob) || mob.level().isClientSide()) {
            return;
        }
        Consumer<RebornMobEntity> handler = HURT_HANDLERS.get(mob.getIdPath());
        if (handler != null) {
            handler.accept(mob);
        }
    }

    private static void handleGolemJoin(RebornMobEntity golem) {
        // The persistent flag makes this a one-time boost: a golem reloaded from a save keeps the
        // flag and is not healed or made invulnerable again.
        if (golem.getPersistentData().getBooleanOr("reborn_golem_initialized", false)) {
            return;
        }
        golem.getPersistentData().putBoolean("reborn_golem_initialized", true);
        // Regeneration at amplifier 10 for 100 ticks, with no ambient flag and no particles, plus
        // 100 ticks of invulnerableTime, gives the golem a five-second protected start.
        golem.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 10, false, false));
        golem.invulnerableTime = 100;
        golem.triggerAction("activate");
    }

    private static void handleMinionJoin(RebornMobEntity minion) {
        // The level check comes before the flag is set, so a minion that joins outside a
        // ServerLevel stays uninitialized.
        if (minion.getPersistentData().getBooleanOr("reborn_minion_initialized", false)
                || !(minion.level() instanceof ServerLevel level)) {
            return;
        }
        minion.getPersistentData().putBoolean("reborn_minion_initialized", true);
        minion.triggerAction("spawn");
        sendParticles(level, ModParticles.RUNESEFFECT.get(), minion, 6);
    }

    private static void handleNagaDeath(RebornMobEntity naga) {
        // The cast holds because onLivingDeath dispatches only when the level is a ServerLevel.
        playVictory((ServerLevel) naga.level(), naga);
    }

    private static void handleSaltCrabKingDeath(RebornMobEntity crabKing) {
        ServerLevel level = (ServerLevel) crabKing.level();
        playVictory(level, crabKing);
        explode(level, crabKing, Level.ExplosionInteraction.NONE);
    }

    private static void handleElderShulkerDeath(RebornMobEntity shulker) {
        ServerLevel level = (ServerLevel) shulker.level();
        playVictory(level, shulker);
        explode(level, shulker, Level.ExplosionInteraction.NONE);
        sendParticles(level, ParticleTypes.EXPLOSION, shulker, 5);
        sendParticles(level, ModParticles.FIRE.get(), shulker, 10);
    }

    private static void handleSpiritDeath(RebornMobEntity spirit) {
        ServerLevel level = (ServerLevel) spirit.level();
        playVictory(level, spirit);
        sendParticles(level, ModParticles.WHITESMOKE.get(), spirit, 7);
        explode(level, spirit, Level.ExplosionInteraction.NONE);
    }

    private static void handleCrystaliteGolemDeath(RebornMobEntity golem) {
        ServerLevel level = (ServerLevel) golem.level();
        playVictory(level, golem);
        sendParticles(level, ModParticles.RUNESEFFECT.get(), golem, 10);
        sendParticles(level, ParticleTypes.EXPLOSION, golem, 5);
        explode(level, golem, Level.ExplosionInteraction.MOB);
    }

    private static void handleGuardianAngelDeath(RebornMobEntity angel) {
        // nextInt(7) returns 0 to 6, so the key drops only on 6: a 1 in 7 chance per death.
        if (angel.getRandom().nextInt(7) != 6 || !(angel.level() instanceof ServerLevel level)) {
            return;
        }

        ItemEntity item = new ItemEntity(
                level,
                angel.getX(), angel.getY(), angel.getZ(),
                new ItemStack(ModItems.ALL.get("citykey").get())
        );
        // Ten ticks, half a second, pass before the key can be picked up.
        item.setPickUpDelay(10);
        level.addFreshEntity(item);
    }

    private static void handleSaltCrabHurt(RebornMobEntity crab) {
        crab.triggerSaltCrabHurtSound();
    }

    // The spirit sword cannot be held in the offhand; it is moved back to the inventory or dropped.
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity().level().isClientSide()
                || event.getSlot() != EquipmentSlot.OFFHAND
                || !event.getTo().is(ModItems.ALL.get("spiritsword").get())) {
            return;
        }

        LivingEntity holder = event.getEntity();
        // The stack is copied before the slot is cleared, so the returned or dropped item is a
        // separate stack. The later change to an empty offhand fails the sword check, so handling
        // does not repeat.
        ItemStack stack = holder.getItemBySlot(EquipmentSlot.OFFHAND).copy();
        holder.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        if (holder instanceof Player player) {
            // add returns false when the stack did not fit fully; whatever is left is dropped at
            // the player.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        } else {
            // The cast holds because client-side events returned at the top.
            holder.spawnAtLocation((ServerLevel) holder.level(), stack);
        }
    }

    @SubscribeEvent
    public static void onEntityStruckByLightning(EntityStruckByLightningEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity living) || entity.level().isClientSide()) {
            return;
        }

        if (!living.getMainHandItem().is(ModItems.ALL.get("crystalitesword").get())) {
            return;
        }
        // Amplifiers 4 and 1 are levels V and II. Regeneration V lasts 15 ticks and Slowness II
        // lasts 70 ticks, 3.5 seconds.
        living.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 15, 4));
        living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 70, 1));
    }

    private static void drop(ServerLevel level, RebornMobEntity mob, ItemLike item) {
        ItemEntity entity = new ItemEntity(
                level,
                mob.getX(), mob.getY(), mob.getZ(),
                new ItemStack(item)
        );
        entity.setPickUpDelay(10);
        level.addFreshEntity(entity);
    }

    private static void playVictory(ServerLevel level, RebornMobEntity mob) {
        // With a null player the sound goes to every nearby player, centred on the block
        // containing the mob.
        level.playSound(
                null,
                BlockPos.containing(mob.position()),
                ModSounds.ALL.get("victorymmm").get(),
                SoundSource.NEUTRAL,
                1.0F,
                1.0F
        );
    }

    /**
     * Power 0 gives the explosion no radius, so it only shows an effect at the mob's position. The
     * interaction mode is passed through unchanged.
     */
    private static void explode(ServerLevel level, RebornMobEntity mob, Level.ExplosionInteraction interaction) {
        level.explode(null, mob.getX(), mob.getY(), mob.getZ(), 0.0F, interaction);
    }

    private static void sendParticles(ServerLevel level, ParticleOptions particle,
                                      RebornMobEntity mob, int count) {
        // Spreads count particles around the mob with a 3-block offset on each axis and speed 1.
        // For example, the golem's death calls this with 10 runes, then with 5 explosions.
        level.sendParticles(particle, mob.getX(), mob.getY(), mob.getZ(), count, 3.0D, 3.0D, 3.0D, 1.0D);
    }

}
