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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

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
@Mod.EventBusSubscriber(modid = "aether_bedrock_mobs_reborn", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RebornRecordCommands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DUMMY_TAG = "reborn_record_dummy";
    private static final String DRAGON = "aether_dragon:aetherdragon";
    private static final Set<String> COMBAT_BOSSES = Set.of(
            "aether_bedrock_mobs_reborn:spirit",
            "aether_bedrock_mobs_reborn:crystalitegolem",
            "aether_bedrock_mobs_reborn:aether_naga",
            "aether_bedrock_mobs_reborn:saltcrabking",
            "aether_bedrock_mobs_reborn:eldershulker",
            DRAGON);
    private static final double RANGE = 64.0D;
    /**
     * Script lines and the wait counter are static and shared by the whole server.
     */
    private static final ArrayDeque<String> SCRIPT = new ArrayDeque<>();
    private static int scriptWait;
    private static final String CROWD_TAG = "reborn_record_crowd";
    /**
     * The first type is listed twice, so it is picked for about half the crowd (2 of 4 slots).
     */
    private static final List<EntityType<? extends Mob>> CROWD_TYPES = List.of(
            EntityType.f_20458_, EntityType.f_20458_, EntityType.f_20493_, EntityType.f_20513_);
    private static boolean crowdMode;

    private RebornRecordCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("rebornrecord")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("dummy")
                        .executes(RebornRecordCommands::spawnDummy))
                .then(Commands.m_82127_("target")
                        .executes(RebornRecordCommands::lockTarget))
                .then(Commands.m_82127_("skill")
                        .then(Commands.m_82129_("id", IntegerArgumentType.integer(1, 14))
                                .executes(context -> queueSkills(context,
                                        IntegerArgumentType.getInteger(context, "id")))))
                .then(Commands.m_82127_("sequence")
                        .executes(RebornRecordCommands::queueSequence))
                .then(Commands.m_82127_("phase2")
                        .executes(RebornRecordCommands::dragonPhaseTwo))
                .then(Commands.m_82127_("hold")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(RebornRecordCommands::setHold)))
                .then(Commands.m_82127_("crowd")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                        .executes(context -> {
                            // Crowd mode is a single server-wide flag that covers bosses in every
                            // level, not just those near the caller, and clear leaves it
                            // unchanged.
                            crowdMode = BoolArgumentType.getBool(context, "value");
                            LOGGER.info("[RebornRecord] crowd mode {}", crowdMode);
                            return 1;
                        })))
                .then(Commands.m_82127_("wave")
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                                .executes(RebornRecordCommands::spawnWave)))
                .then(Commands.m_82127_("clear")
                        .executes(RebornRecordCommands::clearAll)));
    }

    private static int spawnDummy(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.m_81372_();
        Husk dummy = EntityType.f_20458_.m_20615_(level);
        if (dummy == null) {
            return 0;
        }
        Vec3 pos = source.m_81371_();
        dummy.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, source.m_81376_().f_82471_, 0.0F);
        dummy.m_21557_(true);
        dummy.m_20331_(true);
        dummy.m_21530_();
        dummy.m_20225_(true);
        dummy.m_20049_(DUMMY_TAG);
        dummy.m_6593_(Component.m_237113_("Target Dummy"));
        level.m_7967_(dummy);
        source.m_288197_(() -> Component.m_237113_("Spawned target dummy " + dummy.m_19879_()), true);
        // The command result is the number of bosses locked, so it can be 0 even though the dummy
        // spawned. The new dummy sits at the source position, inside the search box.
        return lockTarget(context);
    }

    private static int lockTarget(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Vec3 pos = source.m_81371_();
        // Inflating a zero-size box by RANGE gives a 128-block cube centred on the source.
        AABB box = new AABB(pos, pos).m_82400_(RANGE);
        List<LivingEntity> dummies = source.m_81372_().m_6443_(LivingEntity.class, box,
                entity -> entity.m_19880_().contains(DUMMY_TAG));
        if (dummies.isEmpty()) {
            source.m_81352_(Component.m_237113_("No target dummy nearby"));
            return 0;
        }
        int count = 0;
        for (Mob boss : findBosses(source)) {
            LivingEntity dummy = dummies.stream()
                    .min(java.util.Comparator.comparingDouble(boss::m_20280_))
                    .get();
            boss.m_6710_(dummy);
            count++;
            LOGGER.info("[RebornRecord] {} (id {}) now targets dummy {}",
                    bossKey(boss), boss.m_19879_(), dummy.m_19879_());
        }
        int locked = count;
        source.m_288197_(() -> Component.m_237113_("Locked " + locked + " boss(es) on dummy"), true);
        return count;
    }

    private static int queueSkills(CommandContext<CommandSourceStack> context, int... skills) {
        CommandSourceStack source = context.getSource();
        List<Mob> bosses = findBosses(source);
        if (bosses.isEmpty()) {
            source.m_81352_(Component.m_237113_("No reborn boss nearby"));
            return 0;
        }
        // Only the nearest boss receives the queue, since findBosses sorts nearest first.
        Mob boss = bosses.get(0);
        // Only a single id is range-checked, because sequences are already sized per boss; ids 8
        // to 14 get past the argument bound and are refused here for any boss but the dragon.
        if (!bossKey(boss).equals(DRAGON) && skills.length == 1 && skills[0] > 7) {
            source.m_81352_(Component.m_237113_("Skill id out of range for " + bossKey(boss)));
            return 0;
        }
        // Queuing always turns hold on; send hold false afterwards to release the boss.
        RecordingControl.setHeld(boss, true);
        RecordingControl.queue(boss, skills);
        source.m_288197_(() -> Component.m_237113_("Queued " + skills.length + " skill(s) for "
                + bossKey(boss)), true);
        return skills.length;
    }

    private static int setHold(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        boolean value = BoolArgumentType.getBool(context, "value");
        List<Mob> bosses = findBosses(source);
        for (Mob boss : bosses) {
            RecordingControl.setHeld(boss, value);
        }
        source.m_288197_(() -> Component.m_237113_("Hold " + value + " for " + bosses.size()
                + " boss(es)"), true);
        return bosses.size();
    }

    private static int clearAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Vec3 pos = source.m_81371_();
        for (Mob boss : findBosses(source)) {
            RecordingControl.clear(boss);
            boss.m_6710_(null);
        }
        AABB box = new AABB(pos, pos).m_82400_(RANGE);
        // Dummies and crowd mobs are both removed, but only inside the same 128-block cube around
        // the source.
        for (Mob dummy : source.m_81372_().m_6443_(Mob.class, box, entity -> entity.m_19880_().contains(DUMMY_TAG)
                || entity.m_19880_().contains(CROWD_TAG))) {
            dummy.m_146870_();
        }
        source.m_288197_(() -> Component.m_237113_("Recording state cleared"), true);
        return 1;
    }

    private static int queueSequence(CommandContext<CommandSourceStack> context) {
        List<Mob> bosses = findBosses(context.getSource());
        // The 14-skill run is chosen from the same nearest boss that queueSkills will use.
        if (!bosses.isEmpty() && bossKey(bosses.get(0)).equals(DRAGON)) {
            return queueSkills(context, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        }
        return queueSkills(context, 1, 2, 3, 4, 5, 6, 7);
    }

    private static int dragonPhaseTwo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        for (Mob boss : findBosses(source)) {
            if (bossKey(boss).equals(DRAGON)) {
                // Only the first dragon found, which is the nearest, is hit; the loop returns
                // right after.
                boss.m_6469_(source.m_81372_().m_269111_().m_287172_(), Float.MAX_VALUE);
                LOGGER.info("[RebornRecord] forced dragon {} into phase two, health {}",
                        boss.m_19879_(), boss.m_21223_());
                source.m_288197_(() -> Component.m_237113_(
                        "Dragon entering phase two, run target again after landing"), true);
                return 1;
            }
        }
        source.m_81352_(Component.m_237113_("No aether dragon nearby"));
        return 0;
    }

    private static int spawnWave(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.m_81372_();
        int count = IntegerArgumentType.getInteger(context, "count");
        int spawned = 0;
        // crowd circles every boss in range
        for (Mob boss : findBosses(source)) {
            // Each boss gets its own count, so "wave 10" with 3 bosses in range spawns 30 mobs.
            for (int i = 0; i < count; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                // Mobs land 4 to 9 blocks from the boss in a random direction.
                double radius = 4.0D + level.f_46441_.m_188500_() * 5.0D;
                double x = boss.m_20185_() + Math.cos(angle) * radius;
                double z = boss.m_20189_() + Math.sin(angle) * radius;
                // The height comes from the column's top surface at the floored x and z, so mobs
                // stand on ground rather than at the boss's height.
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x),
                        (int) Math.floor(z));
                Mob mob = CROWD_TYPES.get(level.f_46441_.m_188503_(CROWD_TYPES.size())).m_20615_(level);
                if (mob == null) {
                    // A failed creation is skipped and not counted in the result.
                    continue;
                }
                // The yaw from atan2 minus 90 degrees turns each mob to face the boss.
                mob.m_7678_(x, y, z, (float) Math.toDegrees(Math.atan2(boss.m_20189_() - z, boss.m_20185_() - x)) - 90.0F, 0.0F);
                mob.m_6518_(level, level.m_6436_(BlockPos.m_274561_(x, y, z)),
                        MobSpawnType.COMMAND, null, null);
                mob.m_21530_();
                mob.m_20049_(CROWD_TAG);
                level.m_7967_(mob);
                spawned++;
            }
        }
        LOGGER.info("[RebornRecord] spawned crowd wave of {}", spawned);
        return spawned;
    }

    /** Re-aims idle or dummy-targeting bosses at their nearest crowd mob, falling back to a dummy. */
    private static void retargetCrowd(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Every loaded level and entity is scanned, but only living combat bosses are
                // retargeted.
                if (!(entity instanceof Mob boss) || !COMBAT_BOSSES.contains(bossKey(boss)) || !boss.m_6084_()) {
                    continue;
                }
                LivingEntity current = boss.m_5448_();
                if (current != null && current.m_6084_() && !current.m_19880_().contains(DUMMY_TAG)) {
                    continue; // keep a live non-dummy target locked
                }
                AABB box = boss.m_20191_().m_82400_(24.0D);
                // living crowd mobs first, a dummy only when no crowd is left
                LivingEntity next = level.m_6443_(LivingEntity.class, box,
                                living -> living.m_6084_() && living.m_19880_().contains(CROWD_TAG)).stream()
                        .min(java.util.Comparator.comparingDouble(boss::m_20280_))
                        .orElse(null);
                if (next == null) {
                    // Unlike crowd mobs, the fallback dummy is the first one found rather than the
                    // nearest.
                    next = level.m_6443_(LivingEntity.class, box,
                                    living -> living.m_19880_().contains(DUMMY_TAG)).stream()
                            .findFirst()
                            .orElse(null);
                }
                // Reassigning an unchanged target is skipped so the same choice is not re-applied
                // and logged every tick.
                if (next != null && next != current) {
                    boss.m_6710_(next);
                    LOGGER.debug("[RebornRecord] {} retargeted to {} ({})",
                            bossKey(boss), next.m_6095_().m_147048_(), next.m_19879_());
                }
            }
        }
    }

    /**
     * The registry id string, such as "aether_dragon:aetherdragon", is what COMBAT_BOSSES and
     * DRAGON compare against.
     */
    private static String bossKey(Mob mob) {
        return EntityType.m_20613_(mob.m_6095_()).toString();
    }

    private static List<Mob> findBosses(CommandSourceStack source) {
        Vec3 pos = source.m_81371_();
        AABB box = new AABB(pos, pos).m_82400_(RANGE);
        List<Mob> bosses = source.m_81372_().m_6443_(Mob.class, box,
                entity -> COMBAT_BOSSES.contains(bossKey(entity)));
        // Nearest first, so callers treat index 0 as the closest boss.
        bosses.sort(java.util.Comparator.comparingDouble(entity -> entity.m_20238_(pos)));
        return bosses;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Crowd retargeting and scripts run only outside production, and only in the END phase, so
        // each runs once per server tick.
        if (FMLEnvironment.production || event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        if (crowdMode) {
            retargetCrowd(server);
        }
        // poll the script file every 10 ticks
        if (server.m_129921_() % 10 == 0) {
            Path file = FMLPaths.GAMEDIR.get().resolve("record_cmds.txt");
            if (Files.exists(file)) {
                try {
                    List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
                    // The file is deleted before any line is queued, so a failed delete queues
                    // nothing and the whole file is read again at the next poll.
                    Files.delete(file);
                    for (String line : lines) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            // Lines from a later file join the back of the queue, behind anything
                            // still pending from earlier files.
                            SCRIPT.add(line);
                        }
                    }
                    LOGGER.info("[RebornRecord] loaded {} script line(s)", SCRIPT.size());
                } catch (IOException exception) {
                    LOGGER.warn("[RebornRecord] failed to read script", exception);
                }
            }
        }
        // A wait swallows the tick that ends it, so "wait 20" runs the next line 21 ticks after
        // the wait was read, while "wait 0" or a negative count resumes in the same tick.
        if (scriptWait > 0) {
            scriptWait--;
            return;
        }
        // Every line up to the next wait runs in this same tick, in file order.
        while (!SCRIPT.isEmpty() && scriptWait <= 0) {
            String line = SCRIPT.poll();
            // The trailing space is required, so a bare "wait" goes to the dispatcher as a
            // command.
            if (line.startsWith("wait ")) {
                scriptWait = Integer.parseInt(line.substring(5).trim());
                continue;
            }
            // With nobody online, the command runs as the server's own source instead of a player.
            CommandSourceStack source = server.m_129893_();
            List<ServerPlayer> players = server.m_6846_().m_11314_();
            if (!players.isEmpty()) {
                // run as the first online player, raised to permission level 4
                source = players.get(0).m_20203_().m_81325_(4);
            }
            LOGGER.info("[RebornRecord] script: {}", line);
            server.m_129892_().m_230957_(source, line);
        }
    }
}
