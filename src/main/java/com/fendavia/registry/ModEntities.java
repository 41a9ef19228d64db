/*
 * Declares the mod's entity types in a deferred register: five fixed skill entities as fields,
 * then mobs and projectiles added by the static block into two insertion-ordered maps keyed by id.
 * Each type is built lazily inside its supplier with a resource key made by key(). ModItems later
 * reads MOBS to attach spawn eggs. Because the static block runs after the field initializers, the
 * skill types are added to the register first.
 */
package com.fendavia.registry;

import com.fendavia.entity.CrabSkillEntity;
import com.fendavia.entity.GolemSkillEntity;
import com.fendavia.entity.NagaEntity;
import com.fendavia.entity.NagaSkillEntity;
import com.fendavia.entity.RebornMobEntity;
import com.fendavia.entity.RebornProjectileEntity;
import com.fendavia.entity.ShulkerSkillEntity;
import com.fendavia.entity.SpiritSkillEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "aether_bedrock_mobs_reborn");
	/**
	 * Every mob shares the RebornMobEntity type parameter, including the naga, whose factory
	 * differs only in registerMob.
	 */
	public static final Map<String, DeferredHolder<EntityType<?>, EntityType<RebornMobEntity>>> MOBS = new LinkedHashMap<>();
	public static final Map<String, DeferredHolder<EntityType<?>, EntityType<RebornProjectileEntity>>> PROJECTILES = new LinkedHashMap<>();
	/**
	 * Skill entities get a short tracking range of 8 and update every tick, unlike mobs at 64 and
	 * 3.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<SpiritSkillEntity>> SPIRIT_SKILL = ENTITIES.register("spirit_skill",
			() -> EntityType.Builder.<SpiritSkillEntity>of(SpiritSkillEntity::new, MobCategory.MISC).sized(0.8F, 0.8F).clientTrackingRange(8).updateInterval(1).build(key("spirit_skill")));
	public static final DeferredHolder<EntityType<?>, EntityType<NagaSkillEntity>> NAGA_SKILL = ENTITIES.register("naga_skill",
			() -> EntityType.Builder.<NagaSkillEntity>of(NagaSkillEntity::new, MobCategory.MISC).sized(1.0F, 1.0F).clientTrackingRange(8).updateInterval(1).build(key("naga_skill")));
	public static final DeferredHolder<EntityType<?>, EntityType<GolemSkillEntity>> GOLEM_SKILL = ENTITIES.register("golem_skill",
			() -> EntityType.Builder.<GolemSkillEntity>of(GolemSkillEntity::new, MobCategory.MISC).sized(1.0F, 1.0F).clientTrackingRange(8).updateInterval(1).build(key("golem_skill")));
	public static final DeferredHolder<EntityType<?>, EntityType<CrabSkillEntity>> CRAB_SKILL = ENTITIES.register("crab_skill",
			() -> EntityType.Builder.<CrabSkillEntity>of(CrabSkillEntity::new, MobCategory.MISC).sized(0.8F, 0.8F).clientTrackingRange(8).updateInterval(1).build(key("crab_skill")));
	public static final DeferredHolder<EntityType<?>, EntityType<ShulkerSkillEntity>> SHULKER_SKILL = ENTITIES.register("shulker_skill",
			() -> EntityType.Builder.<ShulkerSkillEntity>of(ShulkerSkillEntity::new, MobCategory.MISC).sized(0.6F, 0.6F).clientTrackingRange(8).updateInterval(1).build(key("shulker_skill")));

	static {
		// The butterfly is the one ambient mob wider than it is tall, 1.4 by 0.4; the other three
		// use 0.6 by 1.8.
		for (String id : new String[] {"shimaenaga", "twinkler", "buterfly", "percipitus"}) {
			if (id.equals("buterfly")) {
				registerMob(id, MobCategory.AMBIENT, 1.4F, 0.4F, 3);
			} else {
				registerMob(id, MobCategory.AMBIENT, 0.6F, 1.8F, 3);
			}
		}
		// The salt crab is the only CREATURE category mob; the rest of the bosses and minions
		// below are MONSTER.
		registerMob("saltcrab", MobCategory.CREATURE, 0.6F, 1.8F, 3);
		registerMob("crystalitegolem", MobCategory.MONSTER, 3.0F, 4.0F, 3);
		registerMob("crystaliteminion", MobCategory.MONSTER, 0.6F, 1.8F, 3);
		registerMob("mutatedcritter", MobCategory.MONSTER, 0.6F, 1.8F, 3);
		registerMob("aether_naga", MobCategory.MONSTER, 3.0F, 2.5F, 3);
		registerMob("spirit", MobCategory.MONSTER, 1.0F, 3.0F, 3);
		registerMob("saltcrabking", MobCategory.MONSTER, 2.6F, 2.6F, 3);
		registerMob("eldershulker", MobCategory.MONSTER, 4.0F, 4.0F, 3);
		registerMob("guardianangel", MobCategory.MONSTER, 0.6F, 2.7F, 3);
		// Projectiles share one RebornProjectileEntity class and differ only by id.
		registerProjectile("shalkbbbb");
		registerProjectile("shulkercrysta");
	}

	/**
	 * Every entity type, including the skill fields, builds its key through this helper so the
	 * namespace stays the same as the register's.
	 */
	private static ResourceKey<EntityType<?>> key(String id) {
		return ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id));
	}

	private static void registerMob(String id, MobCategory category, float width, float height, int updateInterval) {
		// NagaEntity::new fits EntityFactory<RebornMobEntity>, so NagaEntity is a subtype of
		// RebornMobEntity; every other id gets the base class.
		EntityType.EntityFactory<RebornMobEntity> factory = id.equals("aether_naga") ? NagaEntity::new : RebornMobEntity::new;
		// The supplier captures the arguments and builds the type only when the register runs it;
		// every call shown passes an update interval of 3.
		MOBS.put(id, ENTITIES.register(id, () -> EntityType.Builder.of(factory, category).sized(width, height).clientTrackingRange(64).updateInterval(updateInterval).build(key(id))));
	}

	/**
	 * Projectiles use a fixed 0.5 by 0.5 size, tracking range 64 and an update every tick.
	 */
	private static void registerProjectile(String id) {
		PROJECTILES.put(id, ENTITIES.register(id, () -> EntityType.Builder.<RebornProjectileEntity>of(RebornProjectileEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(64)
				.updateInterval(1).build(key(id))));
	}

	private ModEntities() {
	}
}
