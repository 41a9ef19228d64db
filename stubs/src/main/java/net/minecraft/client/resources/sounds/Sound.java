// Stand-in for Minecraft's Sound (host stand-in; see README): one sound file and how far it carries.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public class Sound {
    private final Identifier location;
    private final int attenuationDistance;

    public Sound(Identifier location, int attenuationDistance) {
        this.location = location;
        this.attenuationDistance = attenuationDistance;
    }

    public Identifier getLocation() {
        return location;
    }

    public int getAttenuationDistance() {
        return attenuationDistance;
    }
}
