// Stand-in for NeoForge's EntityStruckByLightningEvent (host stand-in; see README).
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityStruckByLightningEvent extends Event implements ICancellableEvent {
    private final Entity entity;
    private final Entity lightning;

    public EntityStruckByLightningEvent(Entity entity, Entity lightning) {
        this.entity = entity;
        this.lightning = lightning;
    }

    public Entity getEntity() {
        return entity;
    }

}
