// Stand-in for Minecraft's DeltaTracker (host stand-in; see README): the partial tick of the frame being drawn.
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick = 1.0F;

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    /** Frozen things (runsNormally false) do not advance between ticks. */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return runsNormally ? partialTick : 1.0F;
    }
}
