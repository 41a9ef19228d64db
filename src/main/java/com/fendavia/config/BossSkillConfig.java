/*
 * Builds one NeoForge config spec holding per-mob base attributes and per-skill damage
 * multipliers, with defaults taken from two enums. A static initialiser walks MobAttributePreset
 * into mob_attributes/<entityId> sections and Skill into boss_skill_multipliers/<boss> sections,
 * keeping the value handles in two maps. multiplier and mobAttributes read those handles, so they
 * return the loaded config values rather than the enum defaults.
 */
package com.fendavia.config;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

// Boss 技能伤害倍率与自定义生物基础属性配置。
public final class BossSkillConfig {
    /**
     * Public snapshot of the three numbers read from config at the moment mobAttributes is called.
     */
    public record MobAttributeValues(double maxHealth, double attackDamage, double armor) {
    }

    /**
     * Config handles for one mob. Reading them yields whatever value is currently loaded.
     */
    private record MobAttributeConfig(
            ModConfigSpec.DoubleValue maxHealth,
            ModConfigSpec.DoubleValue attackDamage,
            ModConfigSpec.DoubleValue armor) {
    }

    /**
     * Each preset supplies its section name and default values. entityId is also the lookup key
     * for mobAttributes, so callers must pass exactly the same string, e.g. "buterfly" as written.
     */
    public enum MobAttributePreset {
        AETHER_NAGA("aether_naga", "天境娜迦", 350.0D, 6.0D, 0.1D),
        SPIRIT("spirit", "灵魂", 300.0D, 11.0D, 0.3D),
        SALT_CRAB_KING("saltcrabking", "盐蟹王", 250.0D, 15.0D, 0.2D),
        ELDER_SHULKER("eldershulker", "远古潜影贝", 400.0D, 5.0D, 1.5D),
        CRYSTALITE_GOLEM("crystalitegolem", "水晶石傀儡", 300.0D, 8.0D, 0.2D),
        CRYSTALITE_MINION("crystaliteminion", "水晶石仆从", 20.0D, 5.0D, 0.0D),
        MUTATED_CRITTER("mutatedcritter", "变异生物", 12.0D, 5.0D, 0.0D),
        SALT_CRAB("saltcrab", "盐蟹", 6.0D, 3.0D, 0.0D),
        GUARDIAN_ANGEL("guardianangel", "守护天使", 7.0D, 3.0D, 0.0D),
        PERCIPITUS("percipitus", "悬崖鸟", 10.0D, 3.0D, 0.0D),
        SHIMAENAGA("shimaenaga", "银喉长尾山雀", 10.0D, 3.0D, 0.0D),
        BUTTERFLY("buterfly", "蝴蝶", 1.0D, 3.0D, 0.0D),
        TWINKLER("twinkler", "闪光精灵", 1.0D, 3.0D, 0.0D);

        private final String entityId;
        private final String displayName;
        private final double defaultMaxHealth;
        private final double defaultAttackDamage;
        private final double defaultArmor;

        MobAttributePreset(
                String entityId,
                String displayName,
                double defaultMaxHealth,
                double defaultAttackDamage,
                double defaultArmor) {
            this.entityId = entityId;
            this.displayName = displayName;
            this.defaultMaxHealth = defaultMaxHealth;
            this.defaultAttackDamage = defaultAttackDamage;
            this.defaultArmor = defaultArmor;
        }
    }

    /**
     * Each skill names a boss section and an entry key, and the boss strings match preset entity
     * ids. Keys such as beam and slam repeat across bosses but sit under different boss sections,
     * so their paths stay distinct. Many defaults are a fraction over the boss's default attack:
     * GOLEM_PUNCH_RIGHT is 11/8 = 1.375, and 8 × 1.375 = 11.
     */
    public enum Skill {
        CRAB_PINCER("saltcrabking", "pincer", 0.8D, "蟹钳夹击"), CRAB_SLAM("saltcrabking", "slam", 18D / 18, "重砸"),
        CRAB_RUSH("saltcrabking", "rush", 13D / 15, "冲撞"), CRAB_BUBBLE("saltcrabking", "bubble", 6D / 15, "泡泡弹"), CRAB_GEYSER(
                "saltcrabking", "geyser", 9D / 15, "盐泉喷发"), CRAB_WAVE("saltcrabking", "wave", 10D / 15, "潮汐浪墙"), CRAB_SALT(
                        "saltcrabking", "salt", 9D / 15, "盐晶破土"),
        GOLEM_PUNCH_RIGHT("crystalitegolem", "punch_right", 11D / 8, "右拳"), GOLEM_PUNCH_LEFT("crystalitegolem",
                "punch_left", 13D / 8, "左拳"), GOLEM_SLAM("crystalitegolem", "slam", 16D / 8, "重锤"), GOLEM_CHARGE(
                        "crystalitegolem", "charge", 14D / 8, "冲锋"), GOLEM_CAGE_CONTACT("crystalitegolem", "cage_contact",
                                4D / 8, "晶笼持续接触"),
        GOLEM_CORE("crystalitegolem", "core", 14D / 8, "晶核爆发"), GOLEM_CAGE_ERUPT("crystalitegolem", "cage_erupt", 6D / 8,
                "晶笼升起"), GOLEM_SPIKE("crystalitegolem", "spike", 10D / 8, "晶刺突起"),
        NAGA_BITE("aether_naga", "bite", 12D / 6, "噬咬"), NAGA_SWEEP("aether_naga", "sweep", 12D / 6,
                "尾扫"), NAGA_BURROW("aether_naga", "burrow", 15D / 6, "潜地突袭"),
        /**
         * NAGA_BEAM is 8/12, about 0.667. Against the naga's default attack of 6, that gives 6 ×
         * 0.667 = 4 per hit.
         */
        NAGA_BEAM("aether_naga", "beam", 8D / 12, "光束每次伤害"),
        NAGA_PILLAR("aether_naga", "pillar", 15D / 9, "石柱升起"), NAGA_BOULDER("aether_naga", "boulder", 15D / 9, "巨石撞击"),
        SHULKER_BEAM("eldershulker", "beam", 6D / 5, "光束每次伤害"),
        SHULKER_PHASE("eldershulker", "phase", 14D / 5, "相位砸落"), SHULKER_FIELD("eldershulker", "field", 4D / 5,
                "浮空力场脉冲"), SHULKER_ORB("eldershulker", "orb", 5D / 5, "潜影弹"),
        SHULKER_SHARD("eldershulker", "shard", 6D / 5, "碎刃"), SHULKER_VINE("eldershulker", "vine", 7D / 5, "缠藤破土"),
        SPIRIT_SLASH("spirit", "slash", 11D / 11, "灵刃第一斩"), SPIRIT_REVERSE_SLASH("spirit", "reverse_slash", 1.15D,
                "灵刃反斩"), SPIRIT_CLEAVE("spirit", "cleave", 14.3D / 11, "裂地重斩"), SPIRIT_CLEAVE_FIRE("spirit", "cleave_fire",
                        0.9D, "裂地魂焰"),
        SPIRIT_DASH("spirit", "dash", 13.2D / 11, "灵影突进"), SPIRIT_DASH_BURST("spirit", "dash_burst", 0.9D,
                "突进路径爆发"),
        SPIRIT_NOVA("spirit", "nova", 0.8D, "灵焰轮环"), SPIRIT_RUNE("spirit", "rune", 7D / 11, "圣环符弹"),
        SPIRIT_SWORD("spirit", "sword", 12D / 11, "天剑落地");

        private final String boss;
        private final String key;
        private final double defaultMultiplier;
        private final String displayName;

        Skill(String boss, String key, double defaultMultiplier, String displayName) {
            this.boss = boss;
            this.key = key;
            this.defaultMultiplier = defaultMultiplier;
            this.displayName = displayName;
        }
    }

    /**
     * Filled for every Skill constant in the static block, so multiplier finds an entry for any
     * constant.
     */
    private static final Map<Skill, ModConfigSpec.DoubleValue> MULTIPLIERS = new EnumMap<>(Skill.class);
    /**
     * Keyed by entityId and iterated in preset declaration order.
     */
    private static final Map<String, MobAttributeConfig> MOB_ATTRIBUTES = new LinkedHashMap<>();
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment(
                "自定义生物基础属性配置；仅在实体首次应用配置时生效一次，后续加载不再覆盖，避免冲掉指令、KubeJS 或 buff 的调整。",
                "Base attribute settings for custom mobs; applied only once per entity via NBT flag so reloads never overwrite commands, KubeJS, or buffs.")
                .push("mob_attributes");
        // Each preset opens its own subsection, defines three bounded entries and pops back out.
        // Without that pop, the next preset would nest inside this one.
        for (MobAttributePreset preset : MobAttributePreset.values()) {
            builder.push(preset.entityId);
            // max_health has a floor of 1.0, while attack_damage and armor accept 0. None of the
            // three has an upper bound beyond Double.MAX_VALUE.
            ModConfigSpec.DoubleValue maxHealth = builder.comment(
                    preset.displayName + "最大生命值。",
                    "Max health for " + preset.entityId + ".")
                    .defineInRange("max_health", preset.defaultMaxHealth, 1.0D, Double.MAX_VALUE);
            ModConfigSpec.DoubleValue attackDamage = builder.comment(
                    preset.displayName + "基础攻击力；Boss 技能伤害也会以此为基数乘以倍率。",
                    "Base attack damage for " + preset.entityId + "; boss skill damage also scales from this value.")
                    .defineInRange("attack_damage", preset.defaultAttackDamage, 0.0D, Double.MAX_VALUE);
            ModConfigSpec.DoubleValue armor = builder.comment(
                    preset.displayName + "护甲值。",
                    "Armor value for " + preset.entityId + ".")
                    .defineInRange("armor", preset.defaultArmor, 0.0D, Double.MAX_VALUE);
            MOB_ATTRIBUTES.put(preset.entityId, new MobAttributeConfig(maxHealth, attackDamage, armor));
            builder.pop();
        }
        builder.pop();

        builder.comment(
                "Boss 技能直接伤害 = 当前攻击力 × 对应技能倍率。",
                "Boss direct skill damage = current attack damage multiplied by the corresponding skill multiplier.")
                .push("boss_skill_multipliers");
        for (Skill skill : Skill.values()) {
            // The boss section is pushed and popped around each single skill, so skills of the
            // same boss re-enter the same path instead of being grouped under one push.
            builder.push(skill.boss);
            MULTIPLIERS.put(skill, builder.comment(
                    skill.displayName + "伤害倍率；0 仅关闭直接伤害，状态与特效保留。",
                    "Damage multiplier for " + skill.key + "; 0 disables direct damage while preserving effects.")
                    .defineInRange(skill.key, skill.defaultMultiplier, 0.0D, Double.MAX_VALUE));
            builder.pop();
        }
        builder.pop();
        // Every section has been popped by this point, so the builder is back at the root when the
        // spec is built. SPEC is assigned only here.
        SPEC = builder.build();
    }

    private BossSkillConfig() {
    }

    public static double multiplier(Skill skill) {
        // Returns the current value of the skill's handle, not the enum default.
        return MULTIPLIERS.get(skill).get();
    }

    public static MobAttributeValues mobAttributes(String entityId) {
        // Returns null until the spec is loaded, so callers must handle null if they ask before
        // config load.
        if (!SPEC.isLoaded()) {
            return null;
        }
        MobAttributeConfig config = MOB_ATTRIBUTES.get(entityId);
        // An id matching no preset also gives null.
        if (config == null) {
            return null;
        }
        // Reads the three handles now and copies the numbers into a new record, so later config
        // changes do not alter a record already returned.
        return new MobAttributeValues(config.maxHealth.get(), config.attackDamage.get(), config.armor.get());
    }
}
