// Stand-in for Minecraft's ValueOutput, where an entity writes its saved values (host stand-in; see README).
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putCompound(String key, net.minecraft.nbt.CompoundTag tag);
}
