// Stand-in for Minecraft's StreamCodec (host stand-in; see README): no network here, so it holds nothing.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
