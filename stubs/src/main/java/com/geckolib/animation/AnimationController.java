// Stand-in for GeckoLib's AnimationController (host stand-in; see README): picks and holds the animation a controller plays.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import com.geckolib.animation.state.KeyFrameEvent;
import com.geckolib.cache.animation.keyframeevent.ParticleKeyframeData;
import com.geckolib.cache.animation.keyframeevent.SoundKeyframeData;
import java.util.HashMap;
import java.util.Map;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private KeyframeEventHandler<T, ParticleKeyframeData> particleKeyframeHandler;
    private KeyframeEventHandler<T, SoundKeyframeData> soundKeyframeHandler;
    private String triggeredAnimName;
    private RawAnimation currentAnimation;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerableAnimations.put(animName, animation);
        return this;
    }

    public AnimationController<T> setParticleKeyframeHandler(KeyframeEventHandler<T, ParticleKeyframeData> handler) {
        this.particleKeyframeHandler = handler;
        return this;
    }

    public AnimationController<T> setSoundKeyframeHandler(KeyframeEventHandler<T, SoundKeyframeData> handler) {
        this.soundKeyframeHandler = handler;
        return this;
    }

    // Starts a registered triggerable animation; an unknown name is ignored.
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimName = animName;
        currentAnimation = animation;
        return true;
    }

    public String getTriggeredAnimName() {
        return triggeredAnimName;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /**
     * Run each frame the animatable is rendered: a triggered animation that is playing wins over the state handler;
     * else the handler picks, and STOP leaves the controller idle. With no animation files there are no lengths
     * here, so a triggered animation plays until another one is triggered.
     */
    public void process(T animatable, boolean moving) {
        if (triggeredAnimName == null && stateHandler.handle(new AnimationTest<>(animatable, this, moving)) == PlayState.STOP) {
            currentAnimation = null;
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> state);
    }

    @FunctionalInterface
    public interface KeyframeEventHandler<A extends GeoAnimatable, E> {
        void handle(KeyFrameEvent<A, E> event);
    }
}
