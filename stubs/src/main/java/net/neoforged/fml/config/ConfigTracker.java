// Stand-in for FML's ConfigTracker (host stand-in; see README): loads registered config files with night-config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import net.neoforged.fml.ModContainer;

public final class ConfigTracker {
    private ConfigTracker() {
    }

    // Loads each config of the given type from dir/<file name>, writing defaults where the file or a value is absent.
    public static void loadConfigs(ModContainer container, ModConfig.Type type, Path dir) {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == type) {
                load(config, dir.resolve(config.getFileName()));
            }
        }
    }

    public static void load(ModConfig config, Path file) {
        try {
            // Insertion order keeps the file in the order the spec defines its values.
            CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    new TomlParser().parse(reader, data, ParsingMode.REPLACE);
                }
            }
            if (config.getSpec().correct(data) || !Files.exists(file)) {
                Files.createDirectories(file.getParent());
                new TomlWriter().write(data, file, WritingMode.REPLACE);
            }
            config.getSpec().acceptConfig(data);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load config " + file, e);
        }
    }
}
