// Stand-in for Minecraft's Equippable item data: the slot an item is worn in (host stand-in; see README).
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {
}
