package com.fendavia.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/**
 * The crystalite sword: a melee weapon with the sword's damage and speed on diamond tier.
 */
public class CrystaliteSwordItem extends Item {
    public CrystaliteSwordItem(Item.Properties properties) {
        super(properties.sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    }
}
