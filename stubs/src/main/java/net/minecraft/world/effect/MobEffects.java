// Stand-in for Minecraft's MobEffects; BuiltInRegistries registers them as minecraft:<field name> (host stand-in; see README).
package net.minecraft.world.effect;

// What they do is applied by LivingEntity: regeneration heals, levitation lifts, slowness slows.
public final class MobEffects {
    public static final MobEffect REGENERATION = new MobEffect(true);
    public static final MobEffect SLOWNESS = new MobEffect(false);
    public static final MobEffect LEVITATION = new MobEffect(false);

    private MobEffects() {
    }
}
