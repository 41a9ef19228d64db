// Stand-in for Minecraft's MinecraftServer: its levels, tick (ServerTickEvent.Pre, levels, .Post), commands, players and console (host stand-in; see README).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    /** What the server console was told (command feedback), in order; each line is also printed. */
    public final List<String> consoleOutput = new ArrayList<>();
    private final Path gameDirectory;
    private final List<ServerLevel> levels = new ArrayList<>();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public MinecraftServer(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    /** The first level added is the overworld. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public ServerLevel overworld() {
        return levels.get(0);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels);
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        for (ServerLevel level : List.copyOf(levels)) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The server console: permission 4, in the overworld at the top of the column at 0, 0. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        Vec3 spawn = new Vec3(0.0, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.0);
        return new CommandSourceStack(this::sendSystemMessage, spawn, Vec2.ZERO, level, 4, "Server", null, this);
    }

    public void sendSystemMessage(Component message) {
        consoleOutput.add(message.getString());
        System.out.println(message.getString());
    }
}
