// Stand-in for Minecraft's EntityDataSerializer: names the kind of a synched value (host stand-in; see README).
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<?> valueType) {
}
