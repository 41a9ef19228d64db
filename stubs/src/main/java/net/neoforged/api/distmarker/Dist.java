// Stand-in for NeoForge's Dist (host stand-in; see README): the physical side.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
