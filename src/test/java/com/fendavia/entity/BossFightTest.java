/*
 * Runs one fight per boss. A skill is queued through RecordingControl, and the server is ticked
 * until the player 3 blocks away first loses health, or for at most 300 ticks. The test then
 * checks that the first skill seen was the queued one and that the damage equals exactly one
 * BossSkillDamage.calculate hit for the matching config skill.
 */
package com.fendavia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fendavia.FendaVia;
import com.fendavia.TestHost;
import com.fendavia.config.BossSkillConfig.Skill;

import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class BossFightTest {
    /** The synched skill id of any of the five bosses (each getter reads 0 for the other types). */
    static int skillOf(RebornMobEntity boss) {
        return boss.getSpiritSkill() + boss.getNagaSkill() + boss.getGolemSkill() + boss.getCrabSkill() + boss.getShulkerSkill();
    }

    static Stream<Arguments> fights() {
        return Stream.of(
                Arguments.of("spirit", SpiritCombat.CLEAVE, Skill.SPIRIT_CLEAVE),
                Arguments.of("aether_naga", NagaCombat.BITE, Skill.NAGA_BITE),
                Arguments.of("crystalitegolem", GolemCombat.SLAM, Skill.GOLEM_SLAM),
                // The geysers hit through the crab skill entities they spawn.
                Arguments.of("saltcrabking", CrabCombat.GEYSER, Skill.CRAB_GEYSER),
                // The phase vanishes, teleports onto the target and crashes down.
                Arguments.of("eldershulker", ShulkerCombat.PHASE, Skill.SHULKER_PHASE));
    }

    @ParameterizedTest(name = "{0} casts {1}")
    @MethodSource("fights")
    void queuedSkillIsCastAndHitsTheTarget(String id, int skill, Skill damage) {
        MinecraftServer server = TestHost.boot();
        ServerPlayer target = TestHost.player(server, 3.0, 64.0, 0.0);
        RebornMobEntity boss = TestHost.spawn(server.overworld(), FendaVia.MOD_ID + ":" + id, 0.0, 64.0, 0.0);
        RecordingControl.queue(boss, skill);
        int cast = 0;
        // The loop stops on the first tick the target has been hurt, so any later hits of the same
        // skill are not counted.
        for (int t = 0; t < 300 && target.getHealth() == target.getMaxHealth(); t++) {
            server.tick();
            // Keeps the first non-zero skill id, so a skill that follows cannot overwrite it.
            if (cast == 0) cast = skillOf(boss);
        }
        assertEquals(skill, cast);
        // Exactly one hit of the calculated damage is allowed, to within 0.0001. A second hit or a
        // scaled hit fails this.
        assertEquals(target.getMaxHealth() - BossSkillDamage.calculate(boss, damage), target.getHealth(), 1.0E-4);
    }
}
