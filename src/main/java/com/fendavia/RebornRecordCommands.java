/*
 * Stages reborn boss fights for recording through a /rebornrecord command tree and a server tick
 * handler. Each command searches a 64-block box around its source for mobs whose registry key is
 * in a fixed boss set, nearest first. Commands pin bosses to tagged dummy husks, hand skill id
 * lists and hold flags to RecordingControl, push the dragon toward its second phase, and spawn or
 * discard tagged crowd mobs. Outside production, the tick handler re-aims bosses at crowd mobs
 * while crowdMode is on, and feeds lines from a polled file through the command dispatcher,
 * pausing on wait lines. SCRIPT, scriptWait and crowdMode are static state shared by the commands
 * and the tick handler.
 */
package com.fendavia;

import com.fendavia.entity.RecordingControl;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Dev harness that drives reborn bosses through skill sequences against a static target dummy.
 *
 * <p>Commands (op level 2), /rebornrecord:
 * <ul>
 *   <li>dummy            spawn one stationary target dummy at the source position</li>
 *   <li>target           lock every nearby reborn boss onto its nearest dummy</li>
 *   <li>skill &lt;id&gt;  queue a single dispatcher skill id (1..7, 1..14 for the dragon)</li>
 *   <li>sequence         queue skills 1..7 in order (1..14 for the dragon)</li>
 *   <li>phase2           force the nearby aether dragon into its second phase</li>
 *   <li>hold &lt;true|false&gt; override movement hold (true keeps the boss on the dummy)</li>
 *   <li>crowd &lt;true|false&gt; keep retargeting bosses onto crowd mobs every tick</li>
 *   <li>wave &lt;count&gt; spawn count crowd mobs around every nearby boss</li>
 *   <li>clear            reset pending actions and targets, remove dummies and crowd mobs</li>
 * </ul>
 *
 * <p>Automation (outside production only): drop plain-text commands (one per line, # comments allowed,
 * "wait &lt;ticks&gt;" pauses) into {game_dir}/record_cmds.txt. The file is polled every 10 ticks.</p>
 */
@EventBusSubscriber(modid = "aether_bedrock_mobs_reborn")
public final class RebornRecordCommands {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * lockTarget, clearAll and retargetCrowd find dummies by this tag rather than by type, because
     * dummies are plain husks and crowd waves also contain husks.
     */
    private static final String DUMMY_TAG = "reborn_record_dummy";
    /**
     * Only this key unlocks skill ids 8..14 in queueSkills and queueSequence, and phase2 acts on
     * nothing else.
     */
    private static final String DRAGON = "aether_dragon:aetherdragon";
    /**
     * Matched against bossKey, so a mob counts as a boss only when its full "namespace:path"
     * string is listed here.
     */
    private static final Set<String> COMBAT_BOSSES = Set.of(
            "aether_bedrock_mobs_reborn:spirit",
            "aether_bedrock_mobs_reborn:crystalitegolem",
            "aether_bedrock_mobs_reborn:aether_naga",
            "aether_bedrock_mobs_reborn:saltcrabking",
            "aether_bedrock_mobs_reborn:eldershulker",
            DRAGON);
    /**
     * Used as the inflate amount on a zero-size box at the source, so the search area is a cube
     * 128 blocks wide, not a sphere.
     */
    private static final double RANGE = 64.0D;
    /**
     * Pending script lines in file order, filled by the file poll and drained first-in first-out
     * by the tick handler.
     */
    private static final ArrayDeque<String> SCRIPT = new ArrayDeque<>();
    /**
     * Ticks still to skip before the next script line runs; set by wait lines and lowered by one
     * each tick.
     */
    private static int scriptWait;
    private static final String CROWD_TAG = "reborn_record_crowd";
    /**
     * HUSK is listed twice, so a uniform pick over the four entries yields a husk half the time
     * and a vindicator or pillager a quarter each.
     */
    private static final List<EntityType<? extends Mob>> CROWD_TYPES = List.of(
            EntityType.HUSK, EntityType.HUSK, EntityType.VINDICATOR, EntityType.PILLAGER);
    private static boolean crowdMode;

    private RebornRecordCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The level 2 check sits on the root, so it gates every subcommand; skill ids are limited
        // to 1..14 at parse time, and 8..14 are rejected later for non-dragon bosses.
        event.getDispatcher().register(Commands.literal("rebornrecord")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("dummy")
                        .executes(RebornRecordCommands::spawnDummy))
                .then(Commands.literal("target")
                        .executes(RebornRecordCommands::lockTarget))
                .then(Commands.literal("skill")
                        .then(Commands.argument("id", IntegerArgumentType.integer(1, 14))
                                .executes(context -> queueSkills(context,
                                        IntegerArgumentType.getInteger(context, "id")))))
                .then(Commands.literal("sequence")
                        .executes(RebornRecordCommands::queueSequence))
                .then(Commands.literal("phase2")
                        .executes(RebornRecordCommands::dragonPhaseTwo))
                .then(Commands.literal("hold")
                        .then(Commands.argument("value", BoolArgumentType.bool())
                                .executes(RebornRecordCommands::setHold)))
                .then(Commands.literal("crowd")
                        .then(Commands.argument("value", BoolArgumentType.bool())
                        .executes(context -> {
                            // Only flips the flag; the actual retargeting happens in onServerTick,
                            // and not at all in production.
                            crowdMode = BoolArgumentType.getBool(context, "value");
                            LOGGER.info("[RebornRecord] crowd mode {}", crowdMode);
                            return 1;
                        })))
                .then(Commands.literal("wave")
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                .executes(RebornRecordCommands::spawnWave)))
                .then(Commands.literal("clear")
                        .executes(RebornRecordCommands::clearAll)));
    }

    private static int spawnDummy(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        // If the husk cannot be created, the command returns 0 without sending any failure
        // message.
        Husk dummy = EntityType.HUSK.create(level, EntitySpawnReason.COMMAND);
        if (dummy == null) {
            return 0;
        }
        Vec3 pos = source.getPosition();
        // The dummy faces the source's yaw with zero pitch.
        dummy.snapTo(pos.x, pos.y, pos.z, source.getRotation().y, 0.0F);
        // Without AI the dummy stays where it was placed, invulnerability keeps attacks from
        // killing it, and persistence keeps it from despawning.
        dummy.setNoAi(true);
        dummy.setInvulnerable(true);
        dummy.setPersistenceRequired();
        dummy.setSilent(true);
        dummy.addTag(DUMMY_TAG);
        dummy.setCustomName(Component.literal("Target Dummy"));
        level.addFreshEntity(dummy);
        source.sendSuccess(() -> Component.literal("Spawned target dummy " + dummy.getId()), true);
        // The command's result is lockTarget's count of locked bosses, not a count of spawned
        // dummies.
        return lockTarget(context);
    }

    private static int lockTarget(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Vec3 pos = source.getPosition();
        AABB box = new AABB(pos, pos).inflate(RANGE);
        List<LivingEntity> dummies = source.getLevel().getEntitiesOfClass(LivingEntity.class, box,
                entity -> entity.getTags().contains(DUMMY_TAG));
        if (dummies.isEmpty()) {
            source.sendFailure(Component.literal("No target dummy nearby"));
            return 0;
        }
        int count = 0;
        // Each boss picks its own nearest dummy; with dummies 3 and 10 blocks away, the boss
        // targets the one at 3. The get call always finds a value, because an empty dummy list
        // already returned 0.
        for (Mob boss : findBosses(source)) {
            LivingEntity dummy = dummies.stream()
                    .min(java.util.Comparator.comparingDouble(boss::distanceToSqr))
                    .get();
            boss.setTarget(dummy);
            count++;
            LOGGER.info("[RebornRecord] {} (id {}) now targets dummy {}",
                    bossKey(boss), boss.getId(), dummy.getId());
        }
        // A separate copy is needed because the message lambda can only capture effectively final
        // locals, and count changes in the loop.
        int locked = count;
        source.sendSuccess(() -> Component.literal("Locked " + locked + " boss(es) on dummy"), true);
        return count;
    }

    /**
     * Takes either the single id from the skill subcommand or the full list built by
     * queueSequence; only the nearest boss receives it.
     */
    private static int queueSkills(CommandContext<CommandSourceStack> context, int... skills) {
        CommandSourceStack source = context.getSource();
        List<Mob> bosses = findBosses(source);
        if (bosses.isEmpty()) {
            source.sendFailure(Component.literal("No reborn boss nearby"));
            return 0;
        }
        Mob boss = bosses.get(0);
        // The range check runs only for a single id: skill 9 sent to a golem fails, while sequence
        // lists are already sized to the boss kind by queueSequence.
        if (!bossKey(boss).equals(DRAGON) && skills.length == 1 && skills[0] > 7) {
            source.sendFailure(Component.literal("Skill id out of range for " + bossKey(boss)));
            return 0;
        }
        // Hold is switched on before queuing, so every queued skill keeps the boss held; hold
        // false releases it.
        RecordingControl.setHeld(boss, true);
        RecordingControl.queue(boss, skills);
        source.sendSuccess(() -> Component.literal("Queued " + skills.length + " skill(s) for "
                + bossKey(boss)), true);
        return skills.length;
    }

    /**
     * Applies the flag to every boss in range and returns how many there were; with no bosses it
     * still reports success with a count of 0.
     */
    private static int setHold(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        boolean value = BoolArgumentType.getBool(context, "value");
        List<Mob> bosses = findBosses(source);
        for (Mob boss : bosses) {
            RecordingControl.setHeld(boss, value);
        }
        source.sendSuccess(() -> Component.literal("Hold " + value + " for " + bosses.size()
                + " boss(es)"), true);
        return bosses.size();
    }

    /**
     * Resets RecordingControl state and the target of each boss, then discards every dummy- or
     * crowd-tagged mob in range, returning 1 whatever was found.
     */
    private static int clearAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Vec3 pos = source.getPosition();
        for (Mob boss : findBosses(source)) {
            RecordingControl.clear(boss);
            boss.setTarget(null);
        }
        AABB box = new AABB(pos, pos).inflate(RANGE);
        // Filtering on Mob is enough here, because both dummies and crowd mobs are created as Mob
        // types.
        for (Mob dummy : source.getLevel().getEntitiesOfClass(Mob.class, box, entity -> entity.getTags().contains(DUMMY_TAG)
                || entity.getTags().contains(CROWD_TAG))) {
            dummy.discard();
        }
        source.sendSuccess(() -> Component.literal("Recording state cleared"), true);
        return 1;
    }

    /**
     * Checks the same nearest boss that queueSkills will use, so the 14-id list goes only to a
     * dragon; with no bosses it falls through and queueSkills reports the failure.
     */
    private static int queueSequence(CommandContext<CommandSourceStack> context) {
        List<Mob> bosses = findBosses(context.getSource());
        if (!bosses.isEmpty() && bossKey(bosses.get(0)).equals(DRAGON)) {
            return queueSkills(context, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        }
        return queueSkills(context, 1, 2, 3, 4, 5, 6, 7);
    }

    private static int dragonPhaseTwo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        for (Mob boss : findBosses(source)) {
            if (bossKey(boss).equals(DRAGON)) {
                // A genericKill hit of Float.MAX_VALUE is sent to the nearest dragon only; what
                // follows depends on the dragon's own damage handling, and the log records its
                // health right after the hit.
                boss.hurtServer(source.getLevel(), source.getLevel().damageSources().genericKill(), Float.MAX_VALUE);
                LOGGER.info("[RebornRecord] forced dragon {} into phase two, health {}",
                        boss.getId(), boss.getHealth());
                source.sendSuccess(() -> Component.literal(
                        "Dragon entering phase two, run target again after landing"), true);
                return 1;
            }
        }
        source.sendFailure(Component.literal("No aether dragon nearby"));
        return 0;
    }

    private static int spawnWave(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        // The count applies per boss: two bosses with count 5 give up to 10 crowd mobs.
        int count = IntegerArgumentType.getInteger(context, "count");
        int spawned = 0;
        // crowd circles every boss in range
        for (Mob boss : findBosses(source)) {
            for (int i = 0; i < count; i++) {
                double angle = level.random.nextDouble() * Math.PI * 2.0D;
                // Mobs land on a ring between 4 and 9 blocks from the boss at a random angle.
                double radius = 4.0D + level.random.nextDouble() * 5.0D;
                double x = boss.getX() + Math.cos(angle) * radius;
                double z = boss.getZ() + Math.sin(angle) * radius;
                // Height comes from the motion-blocking heightmap at the floored x and z, so mobs
                // are placed on the top surface, ignoring leaves.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x),
                        (int) Math.floor(z));
                Mob mob = CROWD_TYPES.get(level.random.nextInt(CROWD_TYPES.size())).create(level, EntitySpawnReason.COMMAND);
                if (mob == null) {
                    continue;
                }
                // atan2 gives the direction from the mob to the boss in degrees, and subtracting
                // 90 turns it into Minecraft yaw: a boss due +x gives 0, so yaw becomes -90, which
                // faces +x.
                mob.snapTo(x, y, z, (float) Math.toDegrees(Math.atan2(boss.getZ() - z, boss.getX() - x)) - 90.0F, 0.0F);
                // Runs the type's normal spawn setup for the local difficulty before the crowd tag
                // is added.
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(x, y, z)),
                        EntitySpawnReason.COMMAND, null);
                mob.setPersistenceRequired();
                mob.addTag(CROWD_TAG);
                level.addFreshEntity(mob);
                // Types whose create returned null are skipped and not counted, so the logged
                // total can be lower than bosses times count.
                spawned++;
            }
        }
        LOGGER.info("[RebornRecord] spawned crowd wave of {}", spawned);
        return spawned;
    }

    /** Re-aims idle or dummy-targeting bosses at their nearest crowd mob, falling back to a dummy. */
    private static void retargetCrowd(MinecraftServer server) {
        // Scans every entity in every loaded level on each tick that crowd mode is on.
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Mob boss) || !COMBAT_BOSSES.contains(bossKey(boss)) || !boss.isAlive()) {
                    continue;
                }
                LivingEntity current = boss.getTarget();
                // A live target without the dummy tag is kept; a null, dead or dummy target is
                // chosen again.
                if (current != null && current.isAlive() && !current.getTags().contains(DUMMY_TAG)) {
                    continue; // keep a live non-dummy target locked
                }
                // This 24-block box around the boss is independent of RANGE and of any command
                // source.
                AABB box = boss.getBoundingBox().inflate(24.0D);
                // living crowd mobs first, a dummy only when no crowd is left
                LivingEntity next = level.getEntitiesOfClass(LivingEntity.class, box,
                                living -> living.isAlive() && living.getTags().contains(CROWD_TAG)).stream()
                        .min(java.util.Comparator.comparingDouble(boss::distanceToSqr))
                        .orElse(null);
                if (next == null) {
                    // The fallback takes the first tagged dummy found, not the nearest, and does
                    // not check whether it is alive.
                    next = level.getEntitiesOfClass(LivingEntity.class, box,
                                    living -> living.getTags().contains(DUMMY_TAG)).stream()
                            .findFirst()
                            .orElse(null);
                }
                // Skips the set call and the debug log when the choice is unchanged, such as a
                // boss already on the only dummy.
                if (next != null && next != current) {
                    boss.setTarget(next);
                    LOGGER.debug("[RebornRecord] {} retargeted to {} ({})",
                            bossKey(boss), next.getType().toShortString(), next.getId());
                }
            }
        }
    }

    private static String bossKey(Mob mob) {
        // Gives the full registry key, such as "aether_dragon:aetherdragon", which is what DRAGON
        // and COMBAT_BOSSES hold.
        return EntityType.getKey(mob.getType()).toString();
    }

    private static List<Mob> findBosses(CommandSourceStack source) {
        Vec3 pos = source.getPosition();
        AABB box = new AABB(pos, pos).inflate(RANGE);
        List<Mob> bosses = source.getLevel().getEntitiesOfClass(Mob.class, box,
                entity -> COMBAT_BOSSES.contains(bossKey(entity)));
        // Sorting by squared distance to the source makes index 0 the nearest boss, which
        // queueSkills and queueSequence depend on.
        bosses.sort(java.util.Comparator.comparingDouble(entity -> entity.distanceToSqr(pos)));
        return bosses;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Crowd retargeting and scripts run only outside production. Post runs once per server
        // tick, after the tick.
        if (FMLEnvironment.production) {
            return;
        }
        MinecraftServer server = event.getServer();
        // Retargeting runs before script lines, so a crowd command from the script takes effect on
        // the next tick.
        if (crowdMode) {
            retargetCrowd(server);
        }
        // poll the script file every 10 ticks
        if (server.getTickCount() % 10 == 0) {
            // The file sits directly in the game directory and is looked up again on every poll.
            Path file = FMLPaths.GAMEDIR.get().resolve("record_cmds.txt");
            if (Files.exists(file)) {
                try {
                    List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
                    // Deleting the file keeps the same lines from loading twice; if the delete
                    // throws, the lines already read are dropped because they are added only after
                    // it.
                    Files.delete(file);
                    for (String line : lines) {
                        line = line.trim();
                        // Lines are trimmed, blanks and # lines are skipped, and the rest are
                        // added behind any lines still queued.
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            SCRIPT.add(line);
                        }
                    }
                    LOGGER.info("[RebornRecord] loaded {} script line(s)", SCRIPT.size());
                } catch (IOException exception) {
                    LOGGER.warn("[RebornRecord] failed to read script", exception);
                }
            }
        }
        // The file poll above still runs during a wait. After "wait 20", the next 20 ticks each
        // lower the counter and return, and the next line runs on the tick after that.
        if (scriptWait > 0) {
            scriptWait--;
            return;
        }
        // Consecutive command lines all run in one tick; only a wait with a positive count stops
        // the loop, so "wait 0" or a negative count continues at once.
        while (!SCRIPT.isEmpty() && scriptWait <= 0) {
            String line = SCRIPT.poll();
            if (line.startsWith("wait ")) {
                // A count that is not a whole number is logged and read as no wait.
                try {
                    // Only lines starting with lowercase "wait " are treated as pauses; anything
                    // else, such as "Wait 5", goes to the dispatcher as a command.
                    scriptWait = Integer.parseInt(line.substring(5).trim());
                } catch (NumberFormatException exception) {
                    LOGGER.warn("[RebornRecord] script: bad wait count in \"{}\"", line);
                }
                continue;
            }
            // The server source is the fallback when nobody is online; otherwise the first
            // player's position becomes the centre of every range search the command does.
            CommandSourceStack source = server.createCommandSourceStack();
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            if (!players.isEmpty()) {
                // run as the first online player, raised to permission level 4
                source = players.get(0).createCommandSourceStack(players.get(0).level()).withPermission(4);
            }
            LOGGER.info("[RebornRecord] script: {}", line);
            server.getCommands().performPrefixedCommand(source, line);
        }
    }
}
