package com.fendavia.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.FendaVia;
import com.fendavia.TestHost;
import com.fendavia.client.particle.RebornParticleGroup;
import com.fendavia.registry.ModItems;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ClientParticleTest {
    /** The vertices the mod's particle group draws this frame: only its providers' particles go to it. */
    private static int drawnByTheModGroup(Minecraft mc) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        mc.particleEngine.getGroups().get(RebornParticleGroup.TYPE)
                .extractRenderState(mc.gameRenderer.getFrustum(), mc.gameRenderer.getMainCamera(), 1.0F).submit(collector, null);
        return collector.vertexCount();
    }

    /** Ticks the server and the client until the mod's group draws something (wanted) or nothing; returns the ticks. */
    private static int tickUntil(MinecraftServer server, Minecraft mc, boolean drawing) {
        int ticks = 0;
        while (ticks < 200 && (drawnByTheModGroup(mc) > 0) != drawing) {
            server.tick();
            mc.tick();
            ticks++;
        }
        return ticks;
    }

    @Test
    void aFightsEntityEventsAndSentParticlesReachTheModsProvidersAndDrawThroughItsGroup() {
        MinecraftServer server = TestHost.boot();
        Minecraft mc = ExampleHost.startClient(server);
        mc.renderFrame(1.0F);
        TestHost.spawn(server.overworld(), FendaVia.MOD_ID + ":spirit", 0.5, 64.0, 4.5);
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "rebornrecord dummy");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "rebornrecord skill 1");
        // The slash's entity event: the spirit's handler spawns the slash decals.
        assertTrue(tickUntil(server, mc, true) < 200);
        assertTrue(tickUntil(server, mc, false) < 200);
        // A pyre spear thrown at a wall: its impact is sent as particles (the ring with count 0, the embers spread).
        for (int y = 64; y <= 66; y++) {
            server.overworld().setBlock(new BlockPos(0, y, 8), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        ServerPlayer player = TestHost.player(server, 0.5, 64.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ALL.get("pyrespear").get()));
        player.gameMode.useItem(player, server.overworld(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(tickUntil(server, mc, true) < 200);
    }
}
