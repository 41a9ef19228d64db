// Stand-in for Minecraft's SynchedEntityData: an entity's synched values, stored by id (host stand-in; see README).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    // Last id handed out per class; a subclass continues after its nearest registered superclass.
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Object[] values;

    private SynchedEntityData(Object[] values) {
        this.values = values;
    }

    /**
     * No cap on ids here, unlike Minecraft, which throws for an id above 254.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_IDS.containsKey(owner)) {
            id = LAST_IDS.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_IDS.containsKey(c)) {
                    id = LAST_IDS.get(c) + 1;
                    break;
                }
            }
        }
        LAST_IDS.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        if (id >= values.length || values[id] == null) {
            throw new IllegalArgumentException("Synched data id " + id + " was not defined");
        }
        return (T) values[id];
    }

    /**
     * Only stores the value; Minecraft also marks it dirty and tells the owner through
     * onSyncedDataUpdated.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor);
        values[accessor.id()] = value;
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object owner) {
        }

        /**
         * A repeated id overwrites here; Minecraft throws for a duplicate id.
         */
        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            int size = values.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] array = new Object[size];
            values.forEach((id, v) -> array[id] = v);
            return new SynchedEntityData(array);
        }
    }
}
