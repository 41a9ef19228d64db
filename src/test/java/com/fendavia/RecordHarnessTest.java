/*
 * Drives the /rebornrecord command through the server's real command dispatcher on a freshly
 * booted world. Each test checks the results by stepping the server tick by tick and reading boss
 * targets, mobs carrying the dummy or crowd tag, the crab's current skill value, and what
 * RecordingControl.pick returns. Replies are read with said(), which takes only the newest console
 * line, so each reply check must come straight after the command that produced it. The script test
 * writes record_cmds.txt into the game folder and ticks until the server has consumed the file.
 */
package com.fendavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.entity.RebornMobEntity;
import com.fendavia.entity.RecordingControl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The /rebornrecord commands and the record_cmds.txt script, through the booted mod and the server's tick. */
class RecordHarnessTest {
    /**
     * Tag that the test expects on every target dummy the command spawns; tagged(DUMMY) finds
     * dummies by this tag alone.
     */
    private static final String DUMMY = "reborn_record_dummy";
    /**
     * Tag that the test expects on mobs spawned by "wave"; the crowd tests count and target them
     * through it.
     */
    private static final String CROWD = "reborn_record_crowd";
    private MinecraftServer server;
    private ServerLevel level;

    /**
     * Each test boots its own server and world, so dummies, queued skills, holds and crowd mobs
     * from one test are not present in the next.
     */
    @BeforeEach
    void boot() {
        server = TestHost.boot();
        level = server.overworld();
    }

    /**
     * Runs the command as the server's own source, adding the "rebornrecord " prefix so callers
     * pass only the arguments. The dummy test expects a dummy spawned from this source at (0, 64,
     * 0).
     */
    private void run(String args) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "rebornrecord " + args);
    }

    /**
     * Builds a source with permission level 4 that stands in the overworld at (x, 64, z), so
     * position-based subcommands act there instead; the target test uses it to put a second dummy
     * at x = 30.
     */
    private void runAt(double x, double z, String args) {
        CommandSourceStack source = new CommandSourceStack(server::sendSystemMessage, new Vec3(x, 64, z), Vec2.ZERO,
                level, 4, "Test", null, server);
        server.getCommands().performPrefixedCommand(source, "rebornrecord " + args);
    }

    /**
     * Returns the newest console line, which is the reply to the most recent command only if
     * nothing else logged after it.
     */
    private String said() {
        return server.consoleOutput.get(server.consoleOutput.size() - 1);
    }

    /**
     * Searches only the box from -100 to 100 in x and z and 0 to 300 in y, so a tagged mob outside
     * that box would not be counted.
     */
    private List<Mob> tagged(String tag) {
        return level.getEntitiesOfClass(Mob.class, new AABB(-100, 0, -100, 100, 300, 100), mob -> mob.getTags().contains(tag));
    }

    /**
     * Spawns the salt crab king at height 64 and returns it typed as RebornMobEntity, so the tests
     * can read its skill and target.
     */
    private RebornMobEntity crab(double x, double z) {
        return TestHost.spawn(level, "aether_bedrock_mobs_reborn:saltcrabking", x, 64, z);
    }

    private Mob dragon(double x, double z) {
        return TestHost.spawn(level, "aether_dragon:aetherdragon", x, 64, z);
    }

    /** The skills the crab starts over these ticks, in order. */
    private List<Integer> casts(RebornMobEntity crab, int ticks) {
        // A start is counted when the skill value changes to something other than 0, so 0 reads as
        // idle. For example, readings of 0, 5, 5, 0, 3 give [5, 3]. A skill already running before
        // the first tick is not counted, and the same id seen twice with no 0 in between counts
        // once.
        List<Integer> started = new ArrayList<>();
        int last = crab.getCrabSkill();
        for (int i = 0; i < ticks; i++) {
            TestHost.tick(server, 1);
            int skill = crab.getCrabSkill();
            if (skill != last && skill != 0) started.add(skill);
            last = skill;
        }
        return started;
    }

    /**
     * The test expects the crab at x = 6 to lock onto the new dummy. It also expects the spawn
     * line to carry the dummy's entity id, followed by the lock count as the final reply.
     */
    @Test
    void dummySpawnsAStillInvulnerableHuskAndLocksTheBosses() {
        RebornMobEntity crab = crab(6, 0);
        run("dummy");
        List<Mob> dummies = tagged(DUMMY);
        assertEquals(1, dummies.size());
        Mob dummy = dummies.get(0);
        assertTrue(dummy instanceof Husk && dummy.isInvulnerable() && dummy.isNoAi());
        assertEquals(new Vec3(0, 64, 0), dummy.position());
        assertSame(dummy, crab.getTarget());
        assertTrue(server.consoleOutput.contains("Spawned target dummy " + dummy.getId()));
        assertEquals("Locked 1 boss(es) on dummy", said());
    }

    @Test
    void targetLocksEachBossOnItsNearestDummyAndNeedsOne() {
        RebornMobEntity near = crab(5, 0);
        run("target");
        assertEquals("No target dummy nearby", said());
        assertNull(near.getTarget());
        near.discard();
        run("dummy");
        runAt(30, 0, "dummy");
        // The dummies stand at x = 0 and x = 30. The crab at x = 5 is 5 from the first and 25 from
        // the second, and the crab at x = 25 is the reverse, so each one should lock onto a
        // different dummy.
        RebornMobEntity left = crab(5, 0);
        RebornMobEntity right = crab(25, 0);
        run("target");
        assertEquals("Locked 2 boss(es) on dummy", said());
        assertEquals(0.0, left.getTarget().getX());
        assertEquals(30.0, right.getTarget().getX());
    }

    @Test
    void skillQueuesOnTheNearestBossAndRefusesIdsOverSevenButForTheDragon() {
        RebornMobEntity crab = crab(6, 0);
        // This second crab, 20 blocks the other way, checks that "skill" queues only on the boss
        // nearest the source.
        RebornMobEntity far = crab(-20, 0);
        run("dummy");
        run("skill 8");
        assertEquals("Skill id out of range for aether_bedrock_mobs_reborn:saltcrabking", said());
        run("skill 5");
        assertEquals("Queued 1 skill(s) for aether_bedrock_mobs_reborn:saltcrabking", said());
        // The queued geyser comes first; the queue then holds the king, so nothing of its own follows.
        assertEquals(List.of(5), casts(crab, 150));
        // As these tests use pick, it returns its second argument when the boss has nothing
        // queued. A result of 42 therefore shows that the far crab got no skill.
        assertEquals(42, RecordingControl.pick(far, 42, 1, 7));
        crab.discard();
        far.discard();
        Mob dragon = dragon(6, 0);
        run("skill 8");
        assertEquals("Queued 1 skill(s) for aether_dragon:aetherdragon", said());
        // What DragonRecordMixin hands the dragon's ground combat.
        assertEquals(8, RecordingControl.pick(dragon, 6, 6, 14));
    }

    @Test
    void sequenceQueuesSevenSkillsOrFourteenForTheDragon() {
        RebornMobEntity crab = crab(6, 0);
        run("dummy");
        run("sequence");
        assertEquals("Queued 7 skill(s) for aether_bedrock_mobs_reborn:saltcrabking", said());
        // Over 600 ticks the crab is expected to start the seven queued skills in order, 1 to 7,
        // with nothing of its own in between.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7), casts(crab, 600));
        crab.discard();
        Mob dragon = dragon(6, 0);
        run("sequence");
        assertEquals("Queued 14 skill(s) for aether_dragon:aetherdragon", said());
        // Each of the dragon's 14 calls to pick should return the next queued id, 1 to 14. The
        // fifteenth call is expected to return 0 rather than the 1 passed in.
        for (int skill = 1; skill <= 14; skill++) {
            assertEquals(skill, RecordingControl.pick(dragon, 1, 1, 14));
        }
        assertEquals(0, RecordingControl.pick(dragon, 1, 1, 14));
    }

    @Test
    void phase2HitsOnlyTheNearestDragon() {
        // With no dragon present, the command only replies. After that, the crab at x = 3 and the
        // dragon at x = 30 must keep full health, and only the dragon at x = 10, nearest the
        // source, should drop to 0.
        run("phase2");
        assertEquals("No aether dragon nearby", said());
        RebornMobEntity crab = crab(3, 0);
        Mob near = dragon(10, 0);
        Mob far = dragon(30, 0);
        run("phase2");
        assertEquals("Dragon entering phase two, run target again after landing", said());
        assertEquals(0.0F, near.getHealth());
        assertEquals(far.getMaxHealth(), far.getHealth());
        assertEquals(crab.getMaxHealth(), crab.getHealth());
    }

    @Test
    void holdStopsABossRollingItsOwnSkillsUntilReleased() {
        RebornMobEntity crab = crab(6, 0);
        run("dummy");
        run("hold true");
        assertEquals("Hold true for 1 boss(es)", said());
        // While hold is on, no skill start should appear in 80 ticks; once it is released, at
        // least one should appear within 20.
        assertEquals(List.of(), casts(crab, 80));
        run("hold false");
        assertFalse(casts(crab, 20).isEmpty());
    }

    @Test
    void crowdRetargetsBossesOntoCrowdMobsEachTick() {
        RebornMobEntity crab = crab(6, 0);
        run("dummy");
        Mob dummy = tagged(DUMMY).get(0);
        try {
            run("crowd true");
            run("wave 4");
            // Each tick, the crab's target should be the crowd mob nearest to it. Discarding that
            // mob makes the next tick retarget onto the next nearest one, and with all four gone
            // the crab falls back to the dummy.
            for (int left = 4; left > 0; left--) {
                TestHost.tick(server, 1);
                Mob nearest = tagged(CROWD).stream().min(Comparator.comparingDouble(crab::distanceToSqr)).get();
                assertSame(nearest, crab.getTarget());
                nearest.discard();
            }
            TestHost.tick(server, 1);
            assertSame(dummy, crab.getTarget());
            // After crowd mode is turned off, a fresh wave mob must not draw the crab's target
            // away from the dummy.
            run("crowd false");
            run("wave 1");
            TestHost.tick(server, 1);
            assertSame(dummy, crab.getTarget());
        } finally {
            // Turns crowd mode off even when an assertion above fails.
            run("crowd false");
        }
    }

    @Test
    void waveSpawnsCountMobsAroundEachBossOnTheGround() {
        // The bosses are 24 blocks apart, so a mob within 9 blocks of one boss is at least 15 from
        // the other. Each boss's count therefore includes only its own three mobs, out of six in
        // total.
        List<RebornMobEntity> bosses = List.of(crab(12, 0), crab(-12, 0));
        run("wave 3");
        List<Mob> crowd = tagged(CROWD);
        assertEquals(6, crowd.size());
        for (RebornMobEntity boss : bosses) {
            long around = crowd.stream().filter(mob -> {
                double flat = Math.hypot(mob.getX() - boss.getX(), mob.getZ() - boss.getZ());
                // Only horizontal distance is measured; height is checked separately below, where
                // every crowd mob is expected at y = 64.
                return flat >= 4.0 && flat <= 9.0;
            }).count();
            assertEquals(3, around);
        }
        crowd.forEach(mob -> assertEquals(64.0, mob.getY()));
    }

    @Test
    void clearDropsQueueHoldAndTargetsAndRemovesDummiesAndCrowd() {
        RebornMobEntity crab = crab(6, 0);
        run("dummy");
        run("skill 5");
        run("wave 2");
        run("clear");
        assertEquals("Recording state cleared", said());
        assertNull(crab.getTarget());
        assertTrue(tagged(DUMMY).isEmpty() && tagged(CROWD).isEmpty());
        // A result of 42 means pick has nothing queued for the crab, so "clear" also dropped the
        // skill 5 queued earlier.
        assertEquals(42, RecordingControl.pick(crab, 42, 1, 7));
    }

    @Test
    void scriptFileRunsAsTheServerThenAsTheFirstPlayer() throws Exception {
        Path file = FMLPaths.GAMEDIR.get().resolve("record_cmds.txt");
        Files.writeString(file, "# two dummies, 21 ticks apart\nrebornrecord dummy\nwait 20\nrebornrecord dummy\n");
        int ticks = 0;
        // Ticks until the server removes the script file, capped at 10 ticks, so a script that is
        // never picked up fails the assertion below instead of looping forever.
        while (Files.exists(file) && ticks++ < 10) {
            TestHost.tick(server, 1);
        }
        assertFalse(Files.exists(file));
        // The first dummy appears as soon as the file is read. After "wait 20", twenty more ticks
        // still show only one dummy, and the 21st tick adds the second.
        assertEquals(1, tagged(DUMMY).size());
        TestHost.tick(server, 20);
        assertEquals(1, tagged(DUMMY).size());
        TestHost.tick(server, 1);
        assertEquals(2, tagged(DUMMY).size());
        // The line starting with # is a comment in the script, so no console line may echo it.
        assertFalse(server.consoleOutput.stream().anyMatch(line -> line.contains("#")));
        // With a player online, the next script is expected to run as that player, so its dummy
        // appears at the player's position, (20, 64, 5).
        TestHost.player(server, 20, 64, 5);
        Files.writeString(file, "rebornrecord dummy\n");
        TestHost.tick(server, 10);
        List<Mob> dummies = tagged(DUMMY);
        assertEquals(3, dummies.size());
        assertTrue(dummies.stream().anyMatch(dummy -> dummy.position().equals(new Vec3(20, 64, 5))));
        // A wait count that is not a whole number is passed over and the script goes on.
        Files.writeString(file, "wait 1.5\nrebornrecord dummy\n");
        TestHost.tick(server, 10);
        assertEquals(4, tagged(DUMMY).size());
    }
}
