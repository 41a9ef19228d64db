package com.fendavia.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * Render state shared by the skill entity renderers. Geometry is captured
 * during the extract phase and replayed during submit.
 */
public final class SkillRenderState extends EntityRenderState {
    /**
     * Set on every extract and read by submit. It is null until the first extract.
     */
    GeometryCapture geometry;
}
