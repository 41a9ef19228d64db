/*
 * Spawns the mod's entities next to a booted server and client, renders single frames, and checks
 * what the mod's renderers submit to the SubmitNodeCollector: submission counts, vertex positions,
 * render types, emitted debug gizmos and the chosen animation. Expected positions are taken
 * relative to the main camera's position, because that is how the submitted vertices are compared.
 * Boss tests start a skill with "rebornrecord dummy" followed by "rebornrecord skill N", then tick
 * the server until the synced state shows the skill before rendering. Each test boots its own
 * server and client.
 */
package com.fendavia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendavia.FendaVia;
import com.fendavia.TestHost;
import com.fendavia.entity.RebornMobEntity;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.model.BakedGeoModel;
import com.geckolib.model.GeoBone;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;

import java.util.Arrays;
import java.util.List;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ClientRenderTest {
    private static final String MOD = FendaVia.MOD_ID + ":";

    /**
     * Checks that the midpoint of two vertices is within 0.001 of the expected point on each axis.
     * Given opposite corners of a quad, that midpoint is the quad's centre: corners at x 0 and 1
     * give 0.5.
     */
    private static void assertAt(Vec3 expected, Vertex a, Vertex b) {
        assertEquals(expected.x, (a.x + b.x) / 2.0, 1.0E-3);
        assertEquals(expected.y, (a.y + b.y) / 2.0, 1.0E-3);
        assertEquals(expected.z, (a.z + b.z) / 2.0, 1.0E-3);
    }

    /**
     * Flattens a box into its six bounds, mins first and then maxes, so that lists of boxes can be
     * compared with assertEquals element by element and in order.
     */
    private static List<Double> corners(AABB box) {
        return List.of(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ);
    }

    @Test
    void skillEntityRendererSubmitsItsQuadAroundTheEntity() {
        MinecraftServer server = TestHost.boot();
        Minecraft mc = ExampleHost.startClient(server);
        Entity rune = TestHost.spawn(server.overworld(), MOD + "spirit_skill", 0.5, 65.0, 6.5);
        SubmitNodeCollector frame = mc.renderFrame(1.0F);
        // Exactly one submission is expected, so anything else that submits while the rune is in
        // view makes this fail.
        assertEquals(1, frame.submissions().size());
        List<Vertex> quad = frame.submissions().get(0).vertices();
        assertEquals(4, quad.size());
        // A billboard centred on the rune, drawn relative to the camera.
        Vec3 relative = rune.position().subtract(mc.gameRenderer.getMainCamera().position());
        // Vertices 0 and 2, then 1 and 3, are the quad's two diagonals. Both must bisect at the
        // rune, which puts the quad's centre on the rune whatever its size or facing.
        assertAt(relative, quad.get(0), quad.get(2));
        assertAt(relative, quad.get(1), quad.get(3));
    }

    @Test
    void projectileRenderersSubmitTheirQuads() {
        MinecraftServer server = TestHost.boot();
        Minecraft mc = ExampleHost.startClient(server);
        TestHost.spawn(server.overworld(), MOD + "shulkercrysta", 0.5, 66.0, 6.5);
        // The first projectile alone must draw something before the second one is spawned.
        assertTrue(mc.renderFrame(1.0F).vertexCount() > 0);
        TestHost.spawn(server.overworld(), MOD + "shalkbbbb", 0.5, 66.0, 6.5);
        SubmitNodeCollector frame = mc.renderFrame(1.0F);
        // The two projectiles must submit with two different submission types, not just more
        // vertices of the same type.
        assertEquals(2, frame.submissions().stream().map(SubmitNodeCollector.Submission::type).distinct().count());
    }

    @Test
    void nagaBeamIsSubmittedFromItsMouthToTheBeamEnd() {
        MinecraftServer server = TestHost.boot();
        Minecraft mc = ExampleHost.startClient(server);
        // Registers a baked model under the slider id that holds a single bone named "mouth",
        // which the beam renderer uses as its start point.
        BakedGeoModel.register(Identifier.parse(MOD + "slider"), new BakedGeoModel(List.of(new GeoBone("mouth", null, 0, 40, 16))));
        RebornMobEntity naga = TestHost.spawn(server.overworld(), MOD + "aether_naga", 0.5, 64.0, 12.5);
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "rebornrecord dummy");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "rebornrecord skill 4");
        // Waits up to 100 ticks for the beam to switch on. The extra tick after the loop runs
        // whether or not it did, and the next assertion requires the beam to still be active.
        for (int i = 0; i < 100 && !naga.isNagaBeamActive(); i++) {
            server.tick();
        }
        server.tick();
        assertTrue(naga.isNagaBeamActive());
        // Collects only the vertices drawn with the naga beam texture's beam render type, so other
        // geometry in the frame does not count toward the 8.
        List<Vertex> beam = mc.renderFrame(1.0F).vertices(BeamRenderUtil.renderType(
                Identifier.parse(MOD + "textures/entity/naga_skill/naga_beam.png")));
        // A glow quad and a core quad, both ending at the synced beam end.
        assertEquals(8, beam.size());
        Vec3 end = naga.getBossBeamEnd().subtract(mc.gameRenderer.getMainCamera().position());
        // Vertices 2 and 3 of each 4-vertex quad form its far edge. Their midpoint must land on
        // the synced beam end, for the glow quad and for the core quad.
        assertAt(end, beam.get(2), beam.get(3));
        assertAt(end, beam.get(6), beam.get(7));
    }

    @Test
    void nagaHitboxDebugRendererOutlinesThePartsOnlyWithHitboxesShown() {
        MinecraftServer server = TestHost.boot();
        Minecraft mc = ExampleHost.startClient(server);
        RebornMobEntity naga = TestHost.spawn(server.overworld(), MOD + "aether_naga", 0.5, 64.0, 12.5);
        server.tick();
        mc.renderFrame(1.0F);
        // With hitboxes off, a rendered frame must emit no gizmos at all.
        assertTrue(Gizmos.takeEmitted().isEmpty());
        // Turning hitboxes on brings the renderer in, turning them off takes it out.
        mc.debugEntries.setEnabled(DebugScreenEntries.ENTITY_HITBOXES, true);
        mc.renderFrame(1.0F);
        // The part boxes in the naga's own part order. The emitted cuboids must match them in
        // count, order and bounds, and the size check stops this from passing on a single box.
        List<List<Double>> parts = Arrays.stream(naga.getParts()).map(part -> corners(part.getBoundingBox())).toList();
        assertTrue(parts.size() > 1);
        assertEquals(parts, Gizmos.takeEmitted().stream().map(cuboid -> corners(cuboid.box())).toList());
        mc.debugEntries.setEnabled(DebugScreenEntries.ENTITY_HITBOXES, false);
        mc.renderFrame(1.0F);
        assertTrue(Gizmos.takeEmitted().isEmpty());
    }

    @Test
    void aCastingBossPlaysItsSkillAnimationElseItsIdle() {
        MinecraftServer server = TestHost.boot();
        Minecraft mc = ExampleHost.startClient(server);
        RebornMobEntity spirit = TestHost.spawn(server.overworld(), MOD + "spirit", 0.5, 64.0, 4.5);
        // The "movement" controller is looked up in the spirit's animatable cache by entity id,
        // and it is read only after a frame has been rendered.
        AnimationController<RebornMobEntity> movement = spirit.getAnimatableInstanceCache()
                .<RebornMobEntity>getManagerForId(spirit.getId()).getAnimationControllers().get("movement");
        mc.renderFrame(1.0F);
        assertEquals(RawAnimation.begin().thenLoop("animation.spirit.idle"), movement.getCurrentRawAnimation());
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "rebornrecord dummy");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "rebornrecord skill 3");
        // Stops as soon as the synced spirit skill is non-zero, or after 100 ticks.
        for (int i = 0; i < 100 && spirit.getSpiritSkill() == 0; i++) {
            server.tick();
        }
        mc.renderFrame(1.0F);
        // The skill animation plays once (thenPlay), while the idle loops (thenLoop). An equal
        // RawAnimation is needed, so the play mode counts as well as the name.
        assertEquals(RawAnimation.begin().thenPlay("animation.spirit.skill_runes"), movement.getCurrentRawAnimation());
    }
}
