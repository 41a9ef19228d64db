// Stand-in for Minecraft's SoundInstance (host stand-in; see README): one playing of a sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    Sound getSound();

    SoundSource getSource();

    boolean isRelative();

    double getX();

    double getY();

    double getZ();

    float getVolume();

    float getPitch();

    Attenuation getAttenuation();

    enum Attenuation {
        NONE, LINEAR
    }
}
