// Stand-in for Minecraft's Rarity of an item (host stand-in; see README).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
