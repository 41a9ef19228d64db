// Stand-in for Minecraft's ItemLike, anything that stands for an item (host stand-in; see README).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
