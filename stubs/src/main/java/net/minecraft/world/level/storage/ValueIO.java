// Stand-in for Minecraft's tag-backed value storage: one map that is both ValueOutput (save) and ValueInput (load) (host stand-in; see README).
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ValueIO implements ValueInput, ValueOutput {
    public final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        values.put(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return values.get(key) instanceof Boolean b ? b : fallback;
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return values.get(key) instanceof Integer i ? Optional.of(i) : Optional.empty();
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    /**
     * Returns the value only when it was stored as a Long, so an int from putInt gives the
     * fallback; Minecraft's tag input converts between numeric types.
     */
    @Override
    public long getLongOr(String key, long fallback) {
        return values.get(key) instanceof Long l ? l : fallback;
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return values.get(key) instanceof Float f ? f : fallback;
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Double d ? d : fallback;
    }

    @Override
    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    @Override
    public void putCompound(String key, net.minecraft.nbt.CompoundTag tag) {
        values.put(key, tag.copy());
    }

    @Override
    public net.minecraft.nbt.CompoundTag getCompoundOrEmpty(String key) {
        return values.get(key) instanceof net.minecraft.nbt.CompoundTag tag ? tag.copy() : new net.minecraft.nbt.CompoundTag();
    }
}
