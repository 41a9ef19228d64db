// Stand-in for Minecraft's SpawnGroupData, data shared by a group spawned together (host stand-in; see README).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
