package com.fendavia.client.particle;

import com.fendavia.client.GeometryCapture;

import net.minecraft.client.Camera;

/**
 * A particle that writes its geometry into a GeometryCapture, which RebornParticleGroup submits once per frame.
 */
public interface CapturedParticle {
    /**
     * Positions are written relative to the camera, so the capture is submitted with an identity pose.
     */
    void extractGeometry(GeometryCapture geometry, Camera camera, float partialTicks);
}
