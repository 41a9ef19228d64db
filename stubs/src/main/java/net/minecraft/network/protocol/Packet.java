// Stand-in for Minecraft's Packet (host stand-in; see README).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
