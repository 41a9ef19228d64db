// Stand-in for GeckoLib's GeoModel (host stand-in; see README): names an animatable's model, texture and
// animation files and gives the baked model for a location.
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(Identifier location) {
        return BakedGeoModel.get(location);
    }
}
