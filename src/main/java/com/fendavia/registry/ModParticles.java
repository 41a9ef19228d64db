/*
 * Declares the mod's particle types and queues each one for the game's particle-type registry
 * under the "aether_bedrock_mobs_reborn" namespace. Every field is a holder produced by the single
 * PARTICLES register. Each type object is built by its supplier only when that register runs, so
 * reading a holder's value before registration fails. All entries are option-less
 * SimpleParticleTypes except QUAKE_BLOCK, whose options carry a block state.
 */
package com.fendavia.registry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
  /**
   * Every holder below comes from this one register, so names must be unique within it;
   * registering the same name twice is rejected.
   */
  public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.PARTICLE_TYPE, "aether_bedrock_mobs_reborn");

  /**
   * The constructor flag is the vanilla override-limiter setting. False means these three
   * particles obey the client's distance cap and particle-amount option like ordinary particles.
   */
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RUNESEFFECT = PARTICLES.register("runeseffect", () -> new SimpleParticleType(false));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WHITESMOKE = PARTICLES.register("whitesmoke", () -> new SimpleParticleType(false));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIRE = PARTICLES.register("fire", () -> new SimpleParticleType(false));

  /**
   * From here on the flag is true, so the client treats these effects as forced and does not drop
   * them for distance or for reduced particle settings.
   */
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPIRIT_RING = PARTICLES.register("spirit_ring", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPIRIT_WARNING = PARTICLES.register("spirit_warning", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPIRIT_SLASH = PARTICLES.register("spirit_slash", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPIRIT_SHARD = PARTICLES.register("spirit_shard", () -> new SimpleParticleType(true));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GOLEM_RING = PARTICLES.register("golem_ring", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GOLEM_WARNING = PARTICLES.register("golem_warning", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GOLEM_SHARD = PARTICLES.register("golem_shard", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> GOLEM_PUNCH = PARTICLES.register("golem_punch", () -> new SimpleParticleType(true));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> NAGA_RING = PARTICLES.register("naga_ring", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> NAGA_WARNING = PARTICLES.register("naga_warning", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> NAGA_SLASH = PARTICLES.register("naga_slash", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> NAGA_BITE = PARTICLES.register("naga_bite", () -> new SimpleParticleType(true));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SALT_RING = PARTICLES.register("salt_ring", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SALT_WARNING = PARTICLES.register("salt_warning", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SALT_SHARD = PARTICLES.register("salt_shard", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SALT_SPRAY = PARTICLES.register("salt_spray", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CRAB_PINCH = PARTICLES.register("crab_pinch", () -> new SimpleParticleType(true));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHULKER_RING = PARTICLES.register("shulker_ring", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHULKER_WARNING = PARTICLES.register("shulker_warning", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SHULKER_SPARK = PARTICLES.register("shulker_spark", () -> new SimpleParticleType(true));

  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PYRE_RING = PARTICLES.register("pyre_ring", () -> new SimpleParticleType(true));
  public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PYRE_EMBER = PARTICLES.register("pyre_ember", () -> new SimpleParticleType(true));

  /**
   * A type whose options carry data must supply its own codecs, hence the anonymous subclass.
   * BlockParticleOption stores the block state to draw, so spawning it with a stone state shows
   * stone fragments.
   */
  public static final DeferredHolder<ParticleType<?>, ParticleType<BlockParticleOption>> QUAKE_BLOCK = PARTICLES.register("quake_block", () -> new ParticleType<BlockParticleOption>(true) {
    @Override
    public MapCodec<BlockParticleOption> codec() {
      // Passing this binds decoded options to this very type, so an option read from data reports
      // QUAKE_BLOCK as its type.
      return BlockParticleOption.codec(this);
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec() {
      // Network counterpart of codec(): the block state is written to and read from the packet
      // buffer, again tied to this type.
      return BlockParticleOption.streamCodec(this);
    }
  });

  /**
   * The class only holds static registry entries and is never instantiated.
   */
  private ModParticles() {
  }
}
