// Stand-in for Minecraft's DifficultyInstance, the local difficulty handed to a mob's finalizeSpawn (host stand-in; see README).
package net.minecraft.world;

public class DifficultyInstance {
}
