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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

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
@Mod.EventBusSubscriber(modid = "aether_bedrock_mobs_reborn", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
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
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Does nothing in production builds, and runs once per client tick by acting only in the
        // END phase.
        if (FMLEnvironment.production || event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Goes on only when the player's counter is a multiple of 10, so the file check below runs
        // at one tenth of the tick rate.
        if (mc.f_91074_ == null || (mc.f_91074_.f_19797_ % 10) != 0) {
            return;
        }
        // The listener is added only once and stays registered; after that, logSounds alone
        // decides whether anything is logged.
        if (!listening) { // hook sound logging once: "[RebornSound] time id volume pitch dist range attenuation category"
            listening = true;
            mc.m_91106_().m_120374_((sound, accessor) -> {
                if (!logSounds || sound.m_5891_() == null) return;
                Vec3 ear = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
                // Distance is 0 when m_7796_ is true; otherwise it is measured from the camera
                // position.
                double dist = sound.m_7796_() ? 0 : ear.m_82554_(new Vec3(sound.m_7772_(), sound.m_7780_(), sound.m_7778_()));
                // The first factor is clamped to at least 1, so range is never smaller than the
                // second factor.
                float range = Math.max(sound.m_7769_(), 1.0F) * sound.m_5891_().m_119798_();
                LOGGER.info("[RebornSound] {} {} {} {} {} {} {} {}", System.currentTimeMillis(), sound.m_5891_().m_119790_(),
                        sound.m_7769_(), sound.m_7783_(), String.format(Locale.ROOT, "%.2f", dist), range, sound.m_7438_(), sound.m_8070_().m_12676_());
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
                String[] p = raw.trim().split("\\s+");
                if (p[0].equals("gui")) { // "gui off" hides the GUI for clean footage
                    mc.f_91066_.f_92062_ = p[1].equals("off");
                } else if (p[0].equals("sound")) { // toggle sound logging
                    logSounds = p[1].equals("on");
                } else if (p[0].equals("off")) {
                    mode = "off";
                } else if (p[0].equals("track")) {
                    mode = "track";
                    typeId = p[1];
                    smooth = Double.parseDouble(p[2]);
                    yOffset = Double.parseDouble(p[3]);
                } else if (p[0].equals("orbit")) {
                    mode = "orbit";
                    typeId = p[1];
                    radius = Double.parseDouble(p[2]);
                    height = Double.parseDouble(p[3]);
                    degPerSec = Double.parseDouble(p[4]);
                    angle = Double.parseDouble(p[5]);
                    smooth = Double.parseDouble(p[6]);
                    yOffset = Double.parseDouble(p[7]);
                    center = null; // re-anchor this orbit to the mob
                    // Resets the clock so the first angle step does not include the time since the
                    // last orbit.
                    lastNanos = System.nanoTime();
                }
            }
            LOGGER.info("[RebornRecord] camera mode={} type={} gui hidden={}", mode, typeId, mc.f_91066_.f_92062_);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[RebornRecord] failed to read camera file", e);
        }
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // START runs before the frame is drawn, so the pose set here shows in this frame.
        if (FMLEnvironment.production || event.phase != TickEvent.Phase.START || mode.equals("off")) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) {
            return;
        }
        Entity target = null;
        double best = Double.MAX_VALUE;
        // On equal distances the first match is kept. typeId must equal the type's string form
        // exactly.
        for (Entity e : mc.f_91073_.m_104735_()) { // nearest living mob of the requested type
            if (EntityType.m_20613_(e.m_6095_()).toString().equals(typeId) && e.m_6084_()) {
                double d = e.m_20280_(player);
                if (d < best) {
                    best = d;
                    target = e;
                }
            }
        }
        if (target == null) {
            return;
        }
        float partial = event.renderTickTime;
        // For example, an m_20206_ of 2 with a yOffset of 0.5 aims 1.5 above the interpolated
        // position.
        Vec3 focus = target.m_20318_(partial).m_82520_(0, target.m_20206_() * 0.5 + yOffset, 0);
        if (mode.equals("orbit")) {
            if (center == null) {
                center = focus; // start at the focus point, then follow it smoothly
            }
            // Applied once per rendered frame, so the drift is faster at higher frame rates.
            center = center.m_165921_(focus, 0.04); // slow drift toward the mob
            long now = System.nanoTime();
            // For example, 8 deg/s over 50 ms adds 0.4 degrees. The angle is never wrapped; sin
            // and cos handle any value.
            angle += degPerSec * (now - lastNanos) / 1e9;
            lastNanos = now;
            double a = Math.toRadians(angle);
            // An angle of 0 places the eye at (0, height, -radius) from the center, and 90 places
            // it at (+radius, height, 0).
            Vec3 eye = center.m_82520_(Math.sin(a) * radius, height, -Math.cos(a) * radius);
            Vec3 cam = eye.m_82492_(0, player.m_20192_(), 0); // offset to the feet the player controller moves
            player.m_6034_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
            // Every copy of the coordinates gets cam, so the frame never blends from an older
            // position.
            player.f_19854_ = cam.f_82479_;
            player.f_19855_ = cam.f_82480_;
            player.f_19856_ = cam.f_82481_;
            player.f_19790_ = cam.f_82479_;
            player.f_19791_ = cam.f_82480_;
            player.f_19792_ = cam.f_82481_;
            player.m_20256_(Vec3.f_82478_); // hold it still; no gravity/bobbing drifting the frame
            // In orbit mode the view aims at the smoothed center, so the aim and the orbit share
            // one point.
            focus = center;
        }
        Vec3 toMob = focus.m_82546_(player.m_20299_(partial));
        // 57.295776 converts radians to degrees.
        float wantYaw = (float) (Mth.m_14136_(toMob.f_82481_, toMob.f_82479_) * 57.295776F) - 90F;
        float wantPitch = (float) (-Mth.m_14136_(toMob.f_82480_, Math.sqrt(toMob.f_82479_ * toMob.f_82479_ + toMob.f_82481_ * toMob.f_82481_)) * 57.295776F);
        // Each frame covers a smooth fraction of the remaining gap. For example, 40 degrees off
        // with smooth 0.1 turns 4 degrees now.
        float yaw = player.m_146908_() + Mth.m_14177_(wantYaw - player.m_146908_()) * (float) smooth; // smoothed turn
        float pitch = player.m_146909_() + (wantPitch - player.m_146909_()) * (float) smooth;
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        // The same values go into the other rotation fields, so nothing drawn this frame lags the
        // new view.
        player.f_19859_ = yaw;
        player.f_19860_ = pitch;
        player.f_20885_ = yaw;
        player.f_20886_ = yaw;
    }
}
