// Stand-in for Minecraft's DebugValueAccess (host stand-in; see README): the debug values a renderer may read
// (none are served here).
package net.minecraft.util.debug;

public interface DebugValueAccess {
}
