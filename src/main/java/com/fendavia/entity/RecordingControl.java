package com.fendavia.entity;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;

/**
 * Recording hook that lets an exact sequence of attack skills be queued on a specific mob, or the mob be held
 * so it rolls no skill of its own, so a recorded ability can be reproduced on demand.
 */
public final class RecordingControl {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Weak keys drop a mob's queue and hold once the mob is no longer referenced, even without
     * clear.
     */
    private static final Map<Entity, ArrayDeque<Integer>> QUEUES = new WeakHashMap<>();
    private static final Set<Entity> HELD = Collections.newSetFromMap(new WeakHashMap<>());

    private RecordingControl() {
    }

    /** Queue these skill ids (one per subsequent attack) on the mob. */
    public static void queue(Entity mob, int... skills) {
        ArrayDeque<Integer> q = QUEUES.computeIfAbsent(mob, k -> new ArrayDeque<>());
        for (int s : skills) {
            q.add(s);
        }
        LOGGER.info("[RebornRecord] queued {} for {} (id {}), pending {}", Arrays.toString(skills),
                mob.getType().toShortString(), mob.getId(), q);
    }

    /**
     * Returns the next forced skill for this mob, or 0 to fall through to the mob's natural selection.
     */
    static int poll(Entity mob) {
        ArrayDeque<Integer> q = QUEUES.get(mob);
        if (q == null || q.isEmpty()) {
            return 0;
        }
        int skill = q.poll();
        LOGGER.info("[RebornRecord] {} (id {}) casting forced skill {}, remaining {} at {}", mob.getType().toShortString(), mob.getId(), skill, q, System.currentTimeMillis());
        return skill;
    }

    /**
     * Resolves which skill the mob should use this attack. A queued skill wins if one is waiting and it lies in
     * {@code min..max} (inclusive). Otherwise a held mob gets 0 and rolls no skill of its own, and any other mob
     * keeps its natural roll.
     */
    public static int pick(Entity mob, int natural, int min, int max) {
        ArrayDeque<Integer> q = QUEUES.get(mob);
        // Only the head is checked. For example, a queued 7 on a mob in sky combat (1..5) blocks
        // the queue until a ground attack takes it.
        if (q != null && !q.isEmpty() && q.peek() >= min && q.peek() <= max) {
            return poll(mob);
        }
        if (isHeld(mob)) {
            // 0 means no skill is used.
            return 0;
        }
        return natural;
    }

    static boolean isHeld(Entity mob) {
        return HELD.contains(mob);
    }

    public static void setHeld(Entity mob, boolean held) {
        if (held) {
            HELD.add(mob);
        } else {
            HELD.remove(mob);
        }
        LOGGER.info("[RebornRecord] hold={} for {} (id {})", held, mob.getType().toShortString(), mob.getId());
    }

    /**
     * Removes both the queue and the hold in one call.
     */
    public static void clear(Entity mob) {
        QUEUES.remove(mob);
        HELD.remove(mob);
    }
}
