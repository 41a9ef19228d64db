package com.fendavia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.TestHost;
import com.fendavia.registry.ModParticles;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ClientParticleTest {
    @Test
    void everyProviderOfTheModMakesAParticleThatItsGroupDraws() {
        Minecraft mc = ExampleHost.startClient(TestHost.boot());
        int drawn = mc.renderFrame(1.0F).vertexCount();
        int made = 0;
        for (var entry : mc.particleEngine.getProviders().entrySet()) {
            if (!entry.getValue().getClass().getName().startsWith("com.fendavia.")) {
                continue; // vanilla sprite particles (fire, smoke)
            }
            ParticleType<?> type = entry.getKey();
            ParticleOptions option = type == ModParticles.QUAKE_BLOCK.get()
                    ? new BlockParticleOption(ModParticles.QUAKE_BLOCK.get(), Blocks.STONE.defaultBlockState()) : (ParticleOptions) type;
            // p1..p3 as the spawning code passes them: a size, a duration or yaw, a side.
            mc.particleEngine.createParticle(option, 0.5, 64.5, 6.5, 2.0, 10.0, 1.0);
            int now = mc.renderFrame(1.0F).vertexCount();
            assertTrue(now > drawn, BuiltInRegistries.PARTICLE_TYPE.getKey(type).toString());
            drawn = now;
            made++;
        }
        assertEquals(23, made);
    }
}
