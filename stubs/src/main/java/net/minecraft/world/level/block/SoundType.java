// Stand-in for Minecraft's SoundType, the volume and pitch of a block's sounds (host stand-in; see README).
package net.minecraft.world.level.block;

public record SoundType(float volume, float pitch) {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
}
