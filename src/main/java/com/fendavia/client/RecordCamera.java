package com.fendavia.client;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.slf4j.Logger;

/**
 * Development-only recording camera, driven by {@code record_cam.txt} in the game folder. The file is re-read
 * whenever it changes:
 *
 * <pre>
 * gui &lt;on|off&gt;                                    (off hides the GUI)
 * sound &lt;on|off&gt;                                  (log played sounds)
 * off                                            (stop controlling the camera)
 * track &lt;id&gt; &lt;smooth&gt; &lt;yOffset&gt;                (smoothly turn the view toward the mob)
 * orbit &lt;id&gt; &lt;radius&gt; &lt;height&gt; &lt;degPerSec&gt; &lt;startAngle&gt; &lt;smooth&gt; &lt;yOffset&gt;  (slowly orbit the mob)
 * </pre>
 *
 * <p>{@code smooth} (0..1) controls how quickly the view turns to its goal; 1.0 snaps instantly. The camera
 * orbits/looks about the mob's live position, with {@code yOffset} added to the height of its centre.
 */
@EventBusSubscriber(modid = "aether_bedrock_mobs_reborn", value = Dist.CLIENT)
public final class RecordCamera {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static long lastModified;
    private static String mode = "off";
    private static String typeId = "";
    private static double smooth = 0.1;
    private static double yOffset = 0.0;
    private static double radius = 16.0, height = 6.0, degPerSec = 8.0, angle = 0.0;
    private static Vec3 center;
    private static long lastNanos;
    private static boolean logSounds;
    private static boolean listening;

    private RecordCamera() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Does nothing in production builds. Post runs once per client tick, after the tick.
        if (FMLEnvironment.production) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Goes on only when the player's counter is a multiple of 10, so the file check below runs
        // at one tenth of the tick rate.
        if (mc.player == null || (mc.player.tickCount % 10) != 0) {
            return;
        }
        // The listener is added only once and stays registered; after that, logSounds alone
        // decides whether anything is logged.
        if (!listening) { // hook sound logging once: "[RebornSound] time id volume pitch dist range attenuation category"
            listening = true;
            mc.getSoundManager().addListener((sound, accessor) -> {
                if (!logSounds || sound.getSound() == null) return;
                Vec3 ear = Minecraft.getInstance().gameRenderer.getMainCamera().position();
                // Distance is 0 when isRelative is true; otherwise it is measured from the camera
                // position.
                double dist = sound.isRelative() ? 0 : ear.distanceTo(new Vec3(sound.getX(), sound.getY(), sound.getZ()));
                // The first factor is clamped to at least 1, so range is never smaller than the
                // second factor.
                float range = Math.max(sound.getVolume(), 1.0F) * sound.getSound().getAttenuationDistance();
                LOGGER.info("[RebornSound] {} {} {} {} {} {} {} {}", System.currentTimeMillis(), sound.getSound().getLocation(),
                        sound.getVolume(), sound.getPitch(), String.format(Locale.ROOT, "%.2f", dist), range, sound.getAttenuation(), sound.getSource().getName());
            });
        }
        Path path = FMLPaths.GAMEDIR.get().resolve("record_cam.txt");
        try {
            // lastModified starts at 0, so an existing file is read on the first check, then only
            // after its timestamp changes.
            if (!Files.exists(path) || Files.getLastModifiedTime(path).toMillis() == lastModified) {
                return;
            }
            // Stored before parsing, so a line that throws is not retried every check. The file
            // must change before it is read again.
            lastModified = Files.getLastModifiedTime(path).toMillis();
            // Lines apply in order, and a later mode line overrides an earlier one. A missing
            // argument or a bad number throws; lines before it stay applied and lines after it are
            // skipped.
            for (String raw : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                String[] parts = raw.trim().split("\\s+");
                if (parts[0].equals("gui")) { // "gui off" hides the GUI for clean footage
                    mc.options.hideGui = parts[1].equals("off");
                } else if (parts[0].equals("sound")) { // toggle sound logging
                    logSounds = parts[1].equals("on");
                } else if (parts[0].equals("off")) {
                    mode = "off";
                } else if (parts[0].equals("track")) {
                    mode = "track";
                    typeId = parts[1];
                    smooth = Double.parseDouble(parts[2]);
                    yOffset = Double.parseDouble(parts[3]);
                } else if (parts[0].equals("orbit")) {
                    mode = "orbit";
                    typeId = parts[1];
                    radius = Double.parseDouble(parts[2]);
                    height = Double.parseDouble(parts[3]);
                    degPerSec = Double.parseDouble(parts[4]);
                    angle = Double.parseDouble(parts[5]);
                    smooth = Double.parseDouble(parts[6]);
                    yOffset = Double.parseDouble(parts[7]);
                    center = null; // re-anchor this orbit to the mob
                    // Resets the clock so the first angle step does not include the time since the
                    // last orbit.
                    lastNanos = System.nanoTime();
                }
            }
            LOGGER.info("[RebornRecord] camera mode={} type={} gui hidden={}", mode, typeId, mc.options.hideGui);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[RebornRecord] failed to read camera file", e);
        }
    }

    @SubscribeEvent
    public static void onRenderTick(RenderFrameEvent.Pre event) {
        // Pre runs before the frame is drawn, so the pose set here shows in this frame.
        if (FMLEnvironment.production || mode.equals("off")) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            return;
        }
        Entity target = null;
        double best = Double.MAX_VALUE;
        // On equal distances the first match is kept. typeId must equal the type's string form
        // exactly.
        for (Entity e : mc.level.entitiesForRendering()) { // nearest living mob of the requested type
            if (EntityType.getKey(e.getType()).toString().equals(typeId) && e.isAlive()) {
                double distSqr = e.distanceToSqr(player);
                if (distSqr < best) {
                    best = distSqr;
                    target = e;
                }
            }
        }
        if (target == null) {
            return;
        }
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        // For example, a getBbHeight of 2 with a yOffset of 0.5 aims 1.5 above the interpolated
        // position.
        Vec3 focus = target.getPosition(partial).add(0, target.getBbHeight() * 0.5 + yOffset, 0);
        if (mode.equals("orbit")) {
            if (center == null) {
                center = focus; // start at the focus point, then follow it smoothly
            }
            // Applied once per rendered frame, so the drift is faster at higher frame rates.
            center = center.lerp(focus, 0.04); // slow drift toward the mob
            long now = System.nanoTime();
            // For example, 8 deg/s over 50 ms adds 0.4 degrees. The angle is never wrapped; sin
            // and cos handle any value.
            angle += degPerSec * (now - lastNanos) / 1e9;
            lastNanos = now;
            double angleRad = Math.toRadians(angle);
            // An angle of 0 places the eye at (0, height, -radius) from the center, and 90 places
            // it at (+radius, height, 0).
            Vec3 eye = center.add(Math.sin(angleRad) * radius, height, -Math.cos(angleRad) * radius);
            Vec3 cam = eye.subtract(0, player.getEyeHeight(), 0); // offset to the feet the player controller moves
            player.setPos(cam.x, cam.y, cam.z);
            // Every copy of the coordinates gets cam, so the frame never blends from an older
            // position.
            player.xo = cam.x;
            player.yo = cam.y;
            player.zo = cam.z;
            player.xOld = cam.x;
            player.yOld = cam.y;
            player.zOld = cam.z;
            player.setDeltaMovement(Vec3.ZERO); // hold it still; no gravity/bobbing drifting the frame
            // In orbit mode the view aims at the smoothed center, so the aim and the orbit share
            // one point.
            focus = center;
        }
        Vec3 toMob = focus.subtract(player.getEyePosition(partial));
        float wantYaw = (float) (Mth.atan2(toMob.z, toMob.x) * Mth.RAD_TO_DEG) - 90F;
        float wantPitch = (float) (-Mth.atan2(toMob.y, Math.sqrt(toMob.x * toMob.x + toMob.z * toMob.z)) * Mth.RAD_TO_DEG);
        // Each frame covers a smooth fraction of the remaining gap. For example, 40 degrees off
        // with smooth 0.1 turns 4 degrees now.
        float yaw = player.getYRot() + Mth.wrapDegrees(wantYaw - player.getYRot()) * (float) smooth; // smoothed turn
        float pitch = player.getXRot() + (wantPitch - player.getXRot()) * (float) smooth;
        player.setYRot(yaw);
        player.setXRot(pitch);
        // The same values go into the other rotation fields, so nothing drawn this frame lags the
        // new view.
        player.yRotO = yaw;
        player.xRotO = pitch;
        player.yHeadRot = yaw;
        player.yHeadRotO = yaw;
    }
}
