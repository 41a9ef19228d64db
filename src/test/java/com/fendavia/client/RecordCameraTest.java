package com.fendavia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.TestHost;
import com.fendavia.registry.ModSounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

class RecordCameraTest {
    private static final String KING = "aether_bedrock_mobs_reborn:saltcrabking";
    private Minecraft mc;
    private long stamp = System.currentTimeMillis();

    // Rewrites the camera file (a new timestamp each time, as the camera reads a file only when it changed), then
    // runs the 10 client ticks and frames in which the camera checks it once.
    private void camera(String... lines) throws IOException {
        Path file = FMLPaths.GAMEDIR.get().resolve("record_cam.txt");
        Files.write(file, List.of(lines));
        Files.setLastModifiedTime(file, FileTime.fromMillis(stamp += 1000));
        frames(10);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            mc.tick();
            mc.renderFrame(1.0F);
        }
    }

    @Test
    void cameraFileModes() throws IOException {
        MinecraftServer server = TestHost.boot();
        mc = ExampleHost.startClient(server);
        Entity king = TestHost.spawn(server.overworld(), KING, 10.5, 64.0, 0.5);
        // gui and sound: hidden GUI, played sounds logged until sound is off again.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            camera("gui off", "sound on");
            assertTrue(mc.options.hideGui);
            ModSounds.play(server.overworld(), "naga_beam_fire", 0.5, 64.0, 8.5, 1.0F, 1.0F);
            camera("gui on", "sound off");
            ModSounds.play(server.overworld(), "naga_beam_charge", 0.5, 64.0, 8.5, 1.0F, 1.0F);
            frames(1);
        } finally {
            System.setErr(err);
        }
        assertFalse(mc.options.hideGui);
        assertTrue(log.toString().contains("[RebornSound]") && log.toString().contains("naga_beam_fire"), log.toString());
        assertFalse(log.toString().contains("naga_beam_charge"));
        // track: the view turns toward the king (along +x, yaw -90) a fraction of the gap per frame.
        assertEquals(0.0F, mc.player.getYRot());
        camera("track " + KING + " 0.2 0.5");
        float first = mc.player.getYRot();
        assertTrue(first < 0.0F && first > -90.0F);
        frames(30);
        assertEquals(-90.0F, mc.player.getYRot(), 1.0F);
        // off: the camera lets go.
        camera("off");
        mc.player.setYRot(30.0F);
        frames(10);
        assertEquals(30.0F, mc.player.getYRot());
        // orbit at 90 degrees, radius 6, 3 up, not turning: the eye sits 6 east of and 3 above the king's centre,
        // looking back at it (yaw 90).
        camera("orbit " + KING + " 6 3 0 90 1 0");
        Vec3 centre = king.position().add(0.0, king.getBbHeight() * 0.5, 0.0);
        Vec3 eye = mc.player.getEyePosition();
        assertEquals(0.0, eye.distanceTo(centre.add(6.0, 3.0, 0.0)), 1.0E-6);
        assertEquals(90.0F, Mth.wrapDegrees(mc.player.getYRot()), 1.0E-3F);
        camera("off");
    }
}
