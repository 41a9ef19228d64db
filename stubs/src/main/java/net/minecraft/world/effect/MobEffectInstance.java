// Stand-in for Minecraft's MobEffectInstance: an effect with duration and amplifier (host stand-in; see README).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffect getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isVisible() { return visible; }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        // A duration of -1 counts as run out here, while Minecraft treats -1 as infinite and keeps
        // the effect.
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return "MobEffectInstance[amplifier=" + amplifier + ", duration=" + duration + "]";
    }
}
