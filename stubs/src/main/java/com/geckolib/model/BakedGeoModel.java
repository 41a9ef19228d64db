// Stand-in for GeckoLib's BakedGeoModel (host stand-in; see README): the bones of a loaded model. There are no
// .geo.json files to load here, so models are registered by location (by the host or a test); a location
// without one gives an empty model.
package com.geckolib.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class BakedGeoModel {
    private static final Map<Identifier, BakedGeoModel> LOADED = new HashMap<>();
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public BakedGeoModel(List<GeoBone> bones) {
        for (GeoBone bone : bones) {
            this.bones.put(bone.getName(), bone);
        }
    }

    public static void register(Identifier location, BakedGeoModel model) {
        LOADED.put(location, model);
    }

    public static BakedGeoModel get(Identifier location) {
        return LOADED.computeIfAbsent(location, l -> new BakedGeoModel(List.of()));
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    public Collection<GeoBone> bones() {
        return bones.values();
    }

    /** Back to the rest pose before a render pass adjusts the bones. */
    public void resetBones() {
        bones.values().forEach(GeoBone::resetRotation);
    }
}
