// Stand-in for Minecraft's WeighedSoundEvents (host stand-in; see README): the sounds an event can play (here one).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.Sound;

public record WeighedSoundEvents(Sound sound) {
}
