/* Stand-in for NeoForge 21.1 (not the real class): a config's shape, filled from its file. */
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public interface IConfigSpec {
    /** Stand-in: corrects the file against the spec (defaults, comments, ranges) and takes its values. */
    void acceptConfig(CommentedFileConfig file);
}
