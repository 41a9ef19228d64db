// Stand-in for Minecraft's MobCategory (host stand-in; see README).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
