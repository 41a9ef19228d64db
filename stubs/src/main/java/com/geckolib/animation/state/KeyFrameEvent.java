// Stand-in for GeckoLib's KeyFrameEvent (host stand-in; see README): a keyframe reached by a controller.
package com.geckolib.animation.state;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;

public class KeyFrameEvent<T extends GeoAnimatable, E> {
    private final T animatable;
    private final AnimationController<T> controller;
    private final E keyframeData;

    public KeyFrameEvent(T animatable, AnimationController<T> controller, E keyframeData) {
        this.animatable = animatable;
        this.controller = controller;
        this.keyframeData = keyframeData;
    }

    public E keyframeData() {
        return keyframeData;
    }
}
