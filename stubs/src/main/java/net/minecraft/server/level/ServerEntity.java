// Stand-in for Minecraft's ServerEntity, the server's tracker of one entity (host stand-in; see README).
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerEntity {
    private final Entity entity;

    public ServerEntity(Entity entity) {
        this.entity = entity;
    }
}
