// Stand-in for NeoForge's ModConfigSpec (host stand-in; see README): config sections and ranged values.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final Map<List<String>, String> sectionComments;
    private final List<DoubleValue> values;
    private CommentedConfig config;

    private ModConfigSpec(Map<List<String>, String> sectionComments, List<DoubleValue> values) {
        this.sectionComments = sectionComments;
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    // Puts defaults in for values that are absent, not numbers or out of range, and sets the comments;
    // returns whether a value had to be corrected.
    public boolean correct(CommentedConfig data) {
        // Correction is reported as a boolean here, whereas NeoForge's ModConfigSpec.correct
        // returns the number of corrected entries as an int.
        boolean changed = false;
        for (DoubleValue value : values) {
            Object raw = data.get(value.path);
            if (!(raw instanceof Number number) || number.doubleValue() < value.min || number.doubleValue() > value.max) {
                data.set(value.path, value.defaultValue);
                changed = true;
            }
            data.setComment(value.path, value.comment);
        }
        sectionComments.forEach(data::setComment);
        return changed;
    }

    public void acceptConfig(CommentedConfig data) {
        this.config = data;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<DoubleValue> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("Attempted to pop more elements than pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            String text = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            comment = null;
            DoubleValue value = new DoubleValue(List.copyOf(path), defaultValue, min, max, text);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("A push has no matching pop: " + currentPath);
            }
            return new ModConfigSpec(sectionComments, values);
        }
    }

    public static class DoubleValue {
        private final List<String> path;
        private final double defaultValue;
        private final double min;
        private final double max;
        private final String comment;
        private ModConfigSpec spec;

        private DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        public Double get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return ((Number) spec.config.get(path)).doubleValue();
        }

    }
}
