/*
 * Draws the mod's projectile entities with the vanilla arrow model through ArrowRenderer, using a
 * plain ArrowRenderState. getTextureLocation builds the identifier of the default-namespace arrow
 * texture on each call.
 */
package com.fendavia.client;

import com.fendavia.entity.RebornProjectileEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;

/** Renders projectiles with the vanilla arrow texture. */
public final class RebornArrowRenderer extends ArrowRenderer<RebornProjectileEntity, ArrowRenderState> {
    public RebornArrowRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ArrowRenderState createRenderState() {
        return new ArrowRenderState();
    }

    public Identifier getTextureLocation(ArrowRenderState state) {
        return Identifier.withDefaultNamespace("textures/entity/projectiles/arrow.png");
    }
}
