// Stand-in for Minecraft's ServerPlayer: a player on the server with a permission level, entity tracking and boss bars (host stand-in; see README).
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player {
    /** Entities within this many blocks are seen (startSeenByPlayer / stopSeenByPlayer). */
    public static final double TRACKING_RANGE = 128.0;
    private final MinecraftServer server;
    private final Set<Entity> seen = new HashSet<>();
    /** The boss bars this player is shown. */
    public final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override
    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(message);
    }

    /** Ticks as a player, updates which entities it sees, then posts PlayerTickEvent.Post. */
    @Override
    public void tick() {
        super.tick();
        updateSeenEntities();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    private void updateSeenEntities() {
        Set<Entity> now = new HashSet<>(level().getEntities(this, getBoundingBox().inflate(TRACKING_RANGE)));
        if (isRemoved()) now.clear();
        for (Entity entity : now) {
            if (seen.add(entity)) entity.startSeenByPlayer(this);
        }
        for (Entity entity : Set.copyOf(seen)) {
            if (!now.contains(entity)) {
                seen.remove(entity);
                entity.stopSeenByPlayer(this);
            }
        }
    }
}
