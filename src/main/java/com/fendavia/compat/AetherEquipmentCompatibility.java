/*
 * Lets equipment from two item namespaces escape Aether equipment penalties. isExempt classifies a
 * stack, exemptArmorPenalty sums a per-attack correction from exempt armor, and reportActive logs
 * one debug line the first time a correction is applied.
 */
package com.fendavia.compat;

import com.mojang.logging.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

public final class AetherEquipmentCompatibility {
	/**
	 * Only the first compareAndSet caller wins, so the message is logged at most once even under
	 * concurrent calls.
	 */
	private static final AtomicBoolean REPORTED = new AtomicBoolean();
	private static final TagKey<Item> AETHER_ITEMS = TagKey.create(
		Registries.ITEM,
		Identifier.fromNamespaceAndPath("aether", "treated_as_aether_item")
	);
	private static final TagKey<EntityType<?>> AETHER_ENTITIES = TagKey.create(
		Registries.ENTITY_TYPE,
		Identifier.fromNamespaceAndPath("aether", "treated_as_aether_entity")
	);
	private static final TagKey<EntityType<?>> VANILLA_ENTITIES = TagKey.create(
		Registries.ENTITY_TYPE,
		Identifier.fromNamespaceAndPath("aether", "treated_as_vanilla_entity")
	);

	private AetherEquipmentCompatibility() {
	}

	/**
	 * Matches only on the item's registry namespace, so every item of either namespace counts; an
	 * empty stack never does.
	 */
	public static boolean isExempt(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}
		String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
		return namespace.equals("aether_bedrock_mobs_reborn") || namespace.equals("aether_dragon");
	}

	public static double exemptArmorPenalty(LivingEntity target, Entity source) {
		// Because && binds tighter than ||, the source qualifies if its description id starts with
		// entity.aether, or if it is in the Aether entity tag and not the vanilla tag; a null
		// source gives zero.
		if (source == null || !(source.getType().getDescriptionId().startsWith("entity.aether")
			|| source.getType().is(AETHER_ENTITIES) && !source.getType().is(VANILLA_ENTITIES))) {
			return 0.0D;
		}

		// A one-element array lets the lambda below add to the total.
		final double[] penalty = {0.0D};
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = target.getItemBySlot(slot);
			Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
			// Only exempt humanoid armor with an equippable component counts; pieces marked as
			// Aether items by description id or tag are skipped.
			if (slot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR
				|| !isExempt(stack) || stack.getItem().getDescriptionId().startsWith("item.aether.")
				|| stack.is(AETHER_ITEMS) || equippable == null) {
				continue;
			}
			// Each armor modifier for the piece's own slot adds amount / 15, so a piece giving 3
			// armor adds 0.2.
			stack.forEachModifier(equippable.slot(), (attribute, modifier) -> {
				if (attribute.is(Attributes.ARMOR)) {
					penalty[0] += modifier.amount() / 15.0D;
				}
			});
		}
		return penalty[0];
	}

	public static void reportActive() {
		if (REPORTED.compareAndSet(false, true)) {
			LogUtils.getLogger().debug("Bypassed Aether equipment penalties for Reborn and Aether Dragon equipment");
		}
	}
}
