// Stand-in for Minecraft's MobEffect, a kind of status effect (host stand-in; see README).
package net.minecraft.world.effect;

public class MobEffect {
    private final boolean beneficial;

    public MobEffect(boolean beneficial) {
        this.beneficial = beneficial;
    }

}
