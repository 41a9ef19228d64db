// Stand-in for Minecraft's NodeEvaluator: the path options a navigation keeps (host stand-in; see README).
package net.minecraft.world.level.pathfinder;

public class NodeEvaluator {
    private boolean canPassDoors;
    private boolean canOpenDoors;
    private boolean canFloat;

    public void setCanPassDoors(boolean value) { canPassDoors = value; }
    public void setCanOpenDoors(boolean value) { canOpenDoors = value; }
    public void setCanFloat(boolean value) { canFloat = value; }
    public boolean canPassDoors() { return canPassDoors; }
    public boolean canOpenDoors() { return canOpenDoors; }
    public boolean canFloat() { return canFloat; }
}
