/*
 * Boots a server in a new temp game directory whose world serverconfig already holds a boss-skills
 * TOML. It then checks that the salt crab king takes its attributes from that file only on its
 * first join, and that its skill damage scales by the file's multiplier. Both tests share one
 * level and spawn their kings at different spots.
 */
package com.fendavia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fendavia.TestHost;
import com.fendavia.entity.BossSkillDamage;
import com.fendavia.entity.RebornMobEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.ExampleHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.ValueIO;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final String KING = "aether_bedrock_mobs_reborn:saltcrabking";
    private static ServerLevel level;

    // A world whose config file sets the crab king's attributes and one skill multiplier; the rest are defaults.
    @BeforeAll
    static void boot() throws IOException {
        Path game = Files.createTempDirectory("reborn-config");
        // The file goes under world/serverconfig inside the world directory that is later passed
        // to ExampleHost.boot, so it has to be written before the boot.
        Path config = game.resolve("world/serverconfig/aether_bedrock_mobs_reborn-boss-skills.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, """
                [mob_attributes.saltcrabking]
                max_health = 100.0
                attack_damage = 20.0
                armor = 4.0
                [boss_skill_multipliers.saltcrabking]
                pincer = 1.5
                """);
        MinecraftServer server = ExampleHost.boot(game, game.resolve("world"), false);
        level = server.overworld();
    }

    @Test
    void attributesComeFromTheFileOnce() {
        RebornMobEntity king = TestHost.spawn(level, KING, 0, 64, 0);
        assertEquals(100.0, king.getAttributeValue(Attributes.MAX_HEALTH));
        // Current health starts at the file's max health, not at the type's default.
        assertEquals(100.0F, king.getHealth());
        assertEquals(20.0, king.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(4.0, king.getAttributeValue(Attributes.ARMOR));

        // Changed after the first join, then saved and loaded into a new king that joins again: it keeps the changes.
        king.getAttribute(Attributes.MAX_HEALTH).setBaseValue(150.0);
        king.setHealth(120.0F);
        ValueIO saved = new ValueIO();
        king.saveWithoutId(saved);
        king.discard();
        RebornMobEntity reloaded = (RebornMobEntity) king.getType().create(level, EntitySpawnReason.LOAD);
        reloaded.load(saved);
        // Adding the reloaded king to the level is its second join. Reading 150 and 120 afterwards
        // shows the file values were not applied again over the saved ones.
        level.addFreshEntity(reloaded);
        assertEquals(150.0, reloaded.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(120.0F, reloaded.getHealth());
    }

    @Test
    void skillDamageFollowsTheFileMultiplier() {
        RebornMobEntity king = TestHost.spawn(level, KING, 0, 64, 4);
        // Attack damage 20 from the file times pincer multiplier 1.5 gives 30.
        assertEquals(30.0F, BossSkillDamage.calculate(king, BossSkillConfig.Skill.CRAB_PINCER));
        // Absent from the file: the default multiplier 1.0, on the attack from the file.
        assertEquals(20.0F, BossSkillDamage.calculate(king, BossSkillConfig.Skill.CRAB_SLAM));
    }
}
