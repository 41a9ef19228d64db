// Stand-in (host): skeleton
package net.minecraft.network;

public class RegistryFriendlyByteBuf  {
}
