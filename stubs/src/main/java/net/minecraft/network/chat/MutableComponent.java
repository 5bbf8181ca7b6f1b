/* Stand-in for Minecraft 1.21.1 (not the real class): a literal or translated component. */
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else {
            String pattern = Language.getOrDefault(key);
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            }
            try {
                // With no arguments the pattern is shown as is, so %% stays doubled, where
                // vanilla's translation parser turns it into one %.
                out.append(args.length == 0 ? pattern : String.format(pattern, shown));
            } catch (IllegalFormatException e) {
                out.append(pattern);
            }
        }
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
