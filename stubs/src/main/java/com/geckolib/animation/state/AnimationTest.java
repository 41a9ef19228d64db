// Stand-in for GeckoLib's AnimationTest (host stand-in; see README): what a controller's state handler is asked with.
package com.geckolib.animation.state;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

public class AnimationTest<T extends GeoAnimatable> {
    /**
     * Stored but never returned here, whereas GeckoLib's state object exposes the animatable to
     * the handler.
     */
    private final T animatable;
    private final AnimationController<T> controller;
    private final boolean moving;

    public AnimationTest(T animatable, AnimationController<T> controller, boolean moving) {
        this.animatable = animatable;
        this.controller = controller;
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
