/* Stand-in for NeoForge 21.1 (not the real class): a registered config and its TOML file under the config folder. */
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

public class ModConfig {
    /**
     * Only COMMON exists here; NeoForge also has client and server config types.
     */
    public enum Type { COMMON }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public String getFileName() {
        return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public void load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve(getFileName());
        try (CommentedFileConfig file = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().build()) {
            file.load();
            spec.acceptConfig(file);
            file.save();
        }
    }
}
