// Stand-in for Minecraft's SpriteSet (host stand-in; see README): the sprites a particle type may show.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface SpriteSet {
    TextureAtlasSprite get(RandomSource random);
}
