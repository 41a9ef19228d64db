// Stand-in for Blaze3D's RenderPipeline (host stand-in; see README): a named pipeline, built by location.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Identifier location;

    private RenderPipeline(Identifier location) {
        this.location = location;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Identifier getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }

    public static final class Builder {
        private Identifier location;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        /**
         * A missing location gives null here; Blaze3D's build throws for missing required fields.
         */
        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
