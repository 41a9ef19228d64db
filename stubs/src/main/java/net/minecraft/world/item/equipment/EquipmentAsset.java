// Stand-in for Minecraft's EquipmentAsset, the registry type of equipment model ids (host stand-in; see README).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
