// Stand-in for Minecraft's TextureAtlasSprite (host stand-in; see README): a named region of an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name, float u0, float u1, float v0, float v1) {
}
