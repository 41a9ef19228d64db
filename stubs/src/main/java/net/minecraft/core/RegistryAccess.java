// Stand-in for Minecraft's RegistryAccess; the stand-in's registries are the static BuiltInRegistries (host stand-in; see README).
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    private RegistryAccess() {
    }
}
