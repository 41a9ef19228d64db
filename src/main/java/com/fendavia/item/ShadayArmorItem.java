/*
 * Defines a rare armor item that takes its stats from the SHADAY material and renders with a
 * custom model on the client. The constructor keeps the armor type, and the client extension later
 * reads it to decide which parts of the baked model are placed in a HumanoidModel, with every
 * other slot left empty.
 */
package com.fendavia.item;

import com.fendavia.client.model.ShadayArmorModel;
import com.fendavia.registry.ModArmorMaterials;

import java.util.Collections;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class ShadayArmorItem extends Item {
	/**
	 * Selects the model parts to show; it is fixed per item instance, so each armor piece needs
	 * its own item.
	 */
	private final ArmorType type;

	public ShadayArmorItem(ArmorType type, Item.Properties properties) {
		// humanoidArmor applies the material's stats for this slot, and the rarity is set
		// afterwards on the same properties.
		super(properties.humanoidArmor(ModArmorMaterials.SHADAY, type).rarity(Rarity.RARE));
		this.type = type;
	}

	public IClientItemExtensions clientExtensions() {
		return new IClientItemExtensions() {
			@Override
			public Identifier getArmorTexture(ItemStack stack, EquipmentClientInfo.LayerType layerType, EquipmentClientInfo.Layer layer, Identifier fallback) {
				// Every layer and piece uses this one texture, and the fallback is ignored.
				return Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", "textures/entities/valkyrie_armor.png");
			}

			@Override
			public Model getHumanoidArmorModel(ItemStack stack, EquipmentClientInfo.LayerType layerType, Model defaultModel) {
				// The layer is baked again on each call, so each returned model owns fresh parts.
				ShadayArmorModel source = new ShadayArmorModel(Minecraft.getInstance().getEntityModels().bakeLayer(ShadayArmorModel.LAYER_LOCATION));
				// HumanoidModel looks up all seven children by name, so every key must be present.
				// Unused slots get this empty part so only the worn piece draws. The hat is looked
				// up as a child of the head, so an unused head is an empty part holding an empty hat.
				ModelPart empty = new ModelPart(Collections.emptyList(), Collections.emptyMap());
				ModelPart emptyHead = new ModelPart(Collections.emptyList(), Map.of("hat", empty));
				Map<String, ModelPart> parts;

				// Each branch fills the same seven keys and differs only in which slots hold real
				// parts.
				if (type == ArmorType.HELMET) {
					parts = Map.of(
						"head", source.head,
						"hat", empty,
						"body", empty,
						"right_arm", empty,
						"left_arm", empty,
						"right_leg", empty,
						"left_leg", empty
					);
				} else if (type == ArmorType.CHESTPLATE) {
					parts = Map.of(
						"head", emptyHead,
						"hat", empty,
						"body", source.jacket,
						"right_arm", source.rightArm,
						"left_arm", source.leftArm,
						"right_leg", empty,
						"left_leg", empty
					);
				} else if (type == ArmorType.LEGGINGS) {
					parts = Map.of(
						"head", emptyHead,
						"hat", empty,
						"body", empty,
						"right_arm", empty,
						"left_arm", empty,
						"right_leg", source.rightLeg,
						"left_leg", source.leftLeg
					);
				} else {
					// Covers BOOTS and any other type, putting the boot parts in the leg slots so
					// they follow leg poses.
					parts = Map.of(
						"head", emptyHead,
						"hat", empty,
						"body", empty,
						"right_arm", empty,
						"left_arm", empty,
						"right_leg", source.rightBoots,
						"left_leg", source.leftBoots
					);
				}

				// The root has no cubes, so only the selected children draw.
				return new HumanoidModel<>(new ModelPart(Collections.emptyList(), parts));
			}
		};
	}
}
