/*
 * Holds per-frame values that RebornGeoRenderer copies from a reborn mob and that the model and
 * bone code read back. It also holds a map of GeckoLib data tickets, where a second put for the
 * same ticket replaces the first.
 */
package com.fendavia.client;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class RebornRenderState extends LivingEntityRenderState implements GeoRenderState {
    private final Map<DataTicket<?>, Object> data = new HashMap<>();
    public String id;
    public String texture;
    public float tailBend;
    public boolean headLook;
    public boolean beam;
    public boolean shulkerBeam;
    /**
     * An empty name means no head bone is turned.
     */
    public String headBone;
    public String beamBone;
    public Identifier beamTexture;
    public Vec3 beamEnd;
    public float beamYaw;

    @Override
    public <D> void addGeckolibData(DataTicket<D> ticket, D value) {
        this.data.put(ticket, value);
    }

    @Override
    public Map<DataTicket<?>, Object> getDataMap() {
        return this.data;
    }
}
