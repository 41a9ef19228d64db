package com.fendavia.item;

import net.minecraft.world.item.Item;

/**
 * The pyre spear, built from the properties its registration gives.
 */
public class PyreSpearItem extends Item {
    public PyreSpearItem(Item.Properties properties) {
        super(properties);
    }
}
