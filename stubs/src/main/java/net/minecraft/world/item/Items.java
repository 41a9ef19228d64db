// Stand-in for Minecraft's Items: the vanilla items the mod names (host stand-in; see README).
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item BONE = new Item(new Item.Properties());
    public static final Item FEATHER = new Item(new Item.Properties());
    public static final Item ROTTEN_FLESH = new Item(new Item.Properties());
    public static final Item SHULKER_SHELL = new Item(new Item.Properties());

    private Items() {
    }
}
