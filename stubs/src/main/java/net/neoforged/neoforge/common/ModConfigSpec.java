/* Stand-in for NeoForge 21.1 (not the real class): a config's keys, defaults, ranges and comments, checked
   against the TOML file; a missing or wrong value is written back as its default, an out-of-range one clamped. */
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.fml.config.IConfigSpec;

/**
 * Each defined value is corrected in the file and cached for get(), and comments are set for each
 * section and key. Only booleans and int ranges can be defined here, unlike NeoForge's builder,
 * which also defines doubles, longs, enums, lists and more.
 */
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, String> sectionComments;
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(Map<String, String> sectionComments, List<ConfigValue<?>> values) {
        this.sectionComments = sectionComments;
        this.values = values;
    }

    @Override
    public void acceptConfig(CommentedFileConfig file) {
        sectionComments.forEach(file::setComment);
        for (ConfigValue<?> value : values) {
            value.correct(file);
            file.setComment(value.path, value.comment);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(String.join(".", path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, min, max, comment));
        }

        private String key(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return String.join(".", full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(sectionComments, values);
        }
    }

    public abstract static class ConfigValue<T> {
        final String path;
        final T defaultValue;
        final String comment;
        T value;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The file's value once the config is loaded, the default before. */
        public T get() { return value != null ? value : defaultValue; }

        abstract T check(Object raw);

        void correct(CommentedFileConfig file) {
            T checked = check(file.get(path));
            if (checked == null) checked = defaultValue;
            if (!checked.equals(file.get(path))) file.set(path, checked);
            value = checked;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override Boolean check(Object raw) { return raw instanceof Boolean b ? b : null; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment + "\nRange: " + min + " ~ " + max);
            this.min = min;
            this.max = max;
        }

        @Override Integer check(Object raw) {
            if (!(raw instanceof Number n)) return null;
            return Math.max(min, Math.min(max, n.intValue()));
        }
    }
}
