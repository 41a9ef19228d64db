// Stand-in for GeckoLib's ParticleKeyframeData (host stand-in; see README): a particle keyframe's effect name.
package com.geckolib.cache.animation.keyframeevent;

public class ParticleKeyframeData {
    private final String effect;

    public ParticleKeyframeData(String effect) {
        this.effect = effect;
    }

    public String getEffect() {
        return effect;
    }
}
