// Stand-in for Minecraft's SoundManager (host stand-in; see README): plays nothing aloud; tells its listeners
// of each sound played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundEventListener> listeners = new ArrayList<>();

    public void addListener(SoundEventListener listener) {
        listeners.add(listener);
    }

    public void play(SoundInstance sound) {
        WeighedSoundEvents events = new WeighedSoundEvents(sound.getSound());
        for (SoundEventListener listener : List.copyOf(listeners)) {
            listener.onPlaySound(sound, events);
        }
    }
}
