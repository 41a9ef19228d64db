// Stand-in for GeckoLib's BoneSnapshots (host stand-in; see README): the bones of the model being rendered,
// open to adjustment for this render pass.
package com.geckolib.renderer.base;

import com.geckolib.model.BakedGeoModel;
import com.geckolib.model.GeoBone;

import java.util.function.Consumer;

public final class BoneSnapshots {
    private final BakedGeoModel model;

    public BoneSnapshots(BakedGeoModel model) {
        this.model = model;
    }

    public void ifPresent(String boneName, Consumer<GeoBone> action) {
        model.getBone(boneName).ifPresent(action);
    }
}
