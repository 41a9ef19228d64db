package com.fendavia.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * The dungeon dagger: a melee weapon with the sword's damage and speed on iron tier.
 */
public class DungeonDaggerItem extends Item {
    public DungeonDaggerItem(Item.Properties properties) {
        super(properties.sword(ToolMaterial.IRON, 3.0F, -2.4F));
    }
}
