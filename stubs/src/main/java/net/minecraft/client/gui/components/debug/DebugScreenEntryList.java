// Stand-in for Minecraft's DebugScreenEntryList (host stand-in; see README): which F3 debug entries are on, and a
// version that each change raises.
package net.minecraft.client.gui.components.debug;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
    private final Set<Identifier> enabled = new HashSet<>();
    private long version;

    public void setEnabled(Identifier entry, boolean on) {
        if (on) {
            enabled.add(entry);
        } else {
            enabled.remove(entry);
        }
        version++;
    }

    public long getCurrentlyEnabledVersion() {
        return version;
    }

    public boolean isCurrentlyEnabled(Identifier entry) {
        return enabled.contains(entry);
    }
}
