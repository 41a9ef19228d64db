// Stand-in for Minecraft's NoteBlockInstrument (host stand-in; see README).
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP, BASEDRUM
}
