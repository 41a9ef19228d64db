// Stand-in for GeckoLib's SoundKeyframeData (host stand-in; see README): a sound keyframe's sound name.
package com.geckolib.cache.animation.keyframeevent;

public class SoundKeyframeData {
    private final String sound;

    public SoundKeyframeData(String sound) {
        this.sound = sound;
    }

    public String getSound() {
        return sound;
    }
}
