// Stand-in for GeckoLib's PlayState (host stand-in; see README): whether a controller keeps playing.
package com.geckolib.animation.object;

public enum PlayState {
    CONTINUE, STOP;
}
