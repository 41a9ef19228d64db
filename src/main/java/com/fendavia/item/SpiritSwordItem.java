package com.fendavia.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * The spirit sword: a melee weapon with the sword's damage and speed on netherite tier.
 */
public class SpiritSwordItem extends Item {
    public SpiritSwordItem(Item.Properties properties) {
        super(properties.sword(ToolMaterial.NETHERITE, 3.0F, -2.4F));
    }
}
