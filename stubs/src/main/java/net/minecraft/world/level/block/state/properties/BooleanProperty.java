// Stand-in for Minecraft's BooleanProperty (host stand-in; see README).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public List<Boolean> getPossibleValues() {
        // False comes first here, so new states default to false; Minecraft lists true first.
        return List.of(false, true);
    }
}
