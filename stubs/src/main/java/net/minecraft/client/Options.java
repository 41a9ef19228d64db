// Stand-in for Minecraft's Options (host stand-in; see README): the client options the mod touches.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
