package com.fendavia.item;

import net.minecraft.world.item.Item;

/**
 * The salt instrument, built from the properties its registration gives.
 */
public class SaltInstrumentItem extends Item {
    public SaltInstrumentItem(Item.Properties properties) {
        super(properties);
    }
}
