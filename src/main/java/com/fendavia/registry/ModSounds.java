/*
 * Registers one sound event per short id string under the "aether_bedrock_mobs_reborn" namespace
 * and keeps a lookup from id to holder, so callers can play a sound by its string name. The static
 * block fills SOUNDS and ALL together at class load, and play() then resolves an id through ALL at
 * run time.
 */
package com.fendavia.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
  public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "aether_bedrock_mobs_reborn");
  /**
   * Insertion-ordered, so iteration follows the ids array; keys are the bare path, e.g.
   * "golem_punch" for aether_bedrock_mobs_reborn:golem_punch.
   */
  public static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> ALL = new LinkedHashMap<>();

  static {
    String[] ids = {
        "sword", "victorymmm", "cgd", "cgh", "cgi", "cgmd", "cgmh", "cgmi", "cgmw", "cgw", "mud", "muh", "mui", "nad", "nah",
        "naw", "sabw", "sah", "saw", "spd", "sph", "spi", "spw", "shh", "shi", "shd", "gad", "gah", "gai", "gaw",
        "spirit_slash", "spirit_slash_hit", "spirit_charge", "spirit_impact", "spirit_erupt", "spirit_rune_summon", "spirit_rune_launch", "spirit_rune_hit",
        "spirit_dash", "spirit_sky_flash", "spirit_sword_fall", "spirit_sword_impact", "spirit_nova", "spirit_enrage",
        "naga_hiss", "naga_bite", "naga_bite_hit", "naga_tail_sweep", "naga_stone_slam", "naga_burrow", "naga_rumble", "naga_erupt",
        "naga_beam_charge", "naga_beam_fire", "naga_beam_loop", "naga_pillar", "naga_boulder_throw", "naga_boulder_impact", "naga_enrage",
        "golem_punch", "golem_punch_hit", "golem_impact", "golem_spike", "golem_shatter", "golem_step", "golem_charge", "golem_cage",
        "crab_snap", "crab_snap_hit", "crab_slam", "crab_scuttle", "crab_spit", "crab_bubble_pop", "crab_geyser", "crab_wave", "crab_salt", "crab_roar",
        "shulker_open", "shulker_close", "shulker_fire", "shulker_orb_hit", "shulker_beam_charge", "shulker_beam_fire", "shulker_beam_loop",
        "shulker_vine", "shulker_vanish", "shulker_impact", "shulker_pulse", "shulker_burst", "shulker_enrage"
    };
    for (String id : ids) {
      // Each lambda captures its own loop variable, so every supplier builds the event for its own
      // id. Variable-range events have a hearing distance that grows with volume.
      ALL.put(id, SOUNDS.register(id, () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("aether_bedrock_mobs_reborn", id))));
    }
  }

  public static void play(Level level, String id, double x, double y, double z, float volume, float pitch) {
    DeferredHolder<SoundEvent, SoundEvent> sound = ALL.get(id);
    // An id absent from ALL is ignored silently rather than throwing.
    if (sound != null) {
      // With a null player the server sends the sound to all nearby players, while on the client a
      // null player plays nothing. HOSTILE ties the loudness to the hostile-creatures volume
      // slider.
      level.playSound(null, x, y, z, sound.get(), SoundSource.HOSTILE, volume, pitch);
    }
  }

  private ModSounds() {
  }
}
