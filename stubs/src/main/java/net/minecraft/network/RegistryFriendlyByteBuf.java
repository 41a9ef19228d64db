// Stand-in for Minecraft's RegistryFriendlyByteBuf (host stand-in; see README): no network here, so it holds nothing.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
