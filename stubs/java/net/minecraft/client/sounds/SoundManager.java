// Stand-in for Minecraft's SoundManager (not the real game): records each sound played.
package net.minecraft.client.sounds;

import net.minecraft.client.main.Transcript;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        // This only logs the sound id to the transcript and plays nothing, unlike the game's
        // SoundManager.
        Transcript.add("[sound] " + sound.sound());
    }
}
