// Stand-in for Minecraft's GoalSelector: runs goals by priority with flag locks (host stand-in; see README).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private record Entry(int priority, Goal goal) {
    }

    private final List<Entry> goals = new ArrayList<>();
    private final List<Entry> running = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /**
     * Each tick: running goals that cannot continue stop; then, by priority, a goal whose flags are
     * free or held by interruptable goals of a lower priority (higher number) starts when canUse,
     * stopping those; then every running goal ticks (every tick, for all goals).
     */
    public void tick() {
        for (Entry entry : List.copyOf(running)) {
            if (!entry.goal.canContinueToUse()) stop(entry);
        }
        for (Entry entry : goals) {
            if (running.contains(entry) || !canReplaceAll(entry) || !entry.goal.canUse()) continue;
            for (Goal.Flag flag : entry.goal.getFlags()) {
                Entry holder = locks.get(flag);
                if (holder != null) stop(holder);
                locks.put(flag, entry);
            }
            running.add(entry);
            entry.goal.start();
        }
        for (Entry entry : List.copyOf(running)) {
            if (running.contains(entry)) entry.goal.tick();
        }
    }

    private boolean canReplaceAll(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = locks.get(flag);
            if (holder != null && (!holder.goal.isInterruptable() || holder.priority <= entry.priority)) return false;
        }
        return true;
    }

    private void stop(Entry entry) {
        if (!running.remove(entry)) return;
        locks.values().removeIf(holder -> holder == entry);
        entry.goal.stop();
    }
}
