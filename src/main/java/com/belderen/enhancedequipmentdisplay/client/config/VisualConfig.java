package com.belderen.enhancedequipmentdisplay.client.config;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.belderen.enhancedequipmentdisplay.client.RemoteVisualConfigs;
import com.belderen.enhancedequipmentdisplay.client.compat.BetterCombatCategories;
import com.belderen.enhancedequipmentdisplay.client.compat.EpicFightCategories;
import com.belderen.enhancedequipmentdisplay.client.compat.NativeCategories;
import com.belderen.enhancedequipmentdisplay.client.compat.TaczCategories;
import com.belderen.enhancedequipmentdisplay.core.ItemCategory;
import com.belderen.enhancedequipmentdisplay.core.ItemClassifier;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Placement config for displayed gear.
 *
 * <p>Files before v12 kept one {@link PriorityList} per category. From v12 the editable unit is a
 * {@link GearGroup}; an old config's categories are adopted as the built-in groups.
 */
public class VisualConfig {
    /**
     * Without HTML escaping, characters such as '<' and '=' are written as themselves in the file
     * and in sync payloads.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * One counter shared by every config. Only the live singleton reports it through stamp().
     */
    private static final AtomicInteger REVISION = new AtomicInteger();
    private static final int CURRENT_VERSION = 16;
    private static VisualConfig instance;

    public int version;
    public boolean enabled = true;
    public boolean renderSelfInFirstPerson = false;
    public boolean renderOtherPlayers = true;
    public boolean fadeWithPlayer = true;
    public float hideSelfWhenCameraCloserThan = 0.0f;
    public boolean showHiddenOffhand = true;
    public boolean shieldOnBack = true;

    /** Preset currently applied. Empty until one is picked or saved. */
    public String activeProfile = "";

    /** Item ids checked by {@link #isBlacklisted}. */
    public List<String> blacklist = new ArrayList<>();

    public List<GearGroup> groups = new ArrayList<>();

    /** Exact-item overrides, keyed by custom key. */
    public Map<String, ItemTransform> customItems = new LinkedHashMap<>();

    /** Pre-v12 placement, read only so an old file can be migrated. */
    @Deprecated
    public Map<String, PriorityList> categories;

    /**
     * Stamp of a config received over sync. The local singleton takes its stamp from
     * {@link #REVISION} instead. Transient because it means nothing on disk.
     */
    private transient int syncStamp;

    /** Counts every edit to the local config. */
    public static int revision() { return REVISION.get(); }

    /** Stamp for this config: the revision for the local one, the received stamp otherwise. */
    public int stamp() {
        // Identity check: once load, loadPreset or loadDefaultProfile replaces the singleton, the
        // replaced object reports its syncStamp (0 unless it came from fromJson) instead of the
        // live revision.
        return this == instance ? REVISION.get() : syncStamp;
    }

    /** Copies the viewer's own preferences from the previous config onto this one. */
    private void keepViewerSettingsOf(VisualConfig previous) {
        if (previous == null) return;
        enabled = previous.enabled;
        renderOtherPlayers = previous.renderOtherPlayers;
        renderSelfInFirstPerson = previous.renderSelfInFirstPerson;
        fadeWithPlayer = previous.fadeWithPlayer;
        hideSelfWhenCameraCloserThan = previous.hideSelfWhenCameraCloserThan;
    }

    /** Serialised with the same encoding as the on-disk file. */
    public String toJson() {
        return GSON.toJson(this);
    }

    /**
     * Parses and migrates a config received over the network.
     *
     * <p>Returns {@code null} rather than throwing on anything it cannot parse; its sender is then
     * drawn with local settings.
     */
    public static VisualConfig fromJson(String json, int stamp) {
        try {
            VisualConfig parsed = GSON.fromJson(json, VisualConfig.class);
            if (parsed == null) return null;
            // migrate returns false only for a pre-v12 file without legacy categories, so such a
            // sender gets null. Unlike load, there is no v14 cut-off here, and a newer version is
            // accepted and restamped as current.
            if (parsed.version < CURRENT_VERSION && !parsed.migrate()) return null;
            // Set only after migrate, because every migration step reads the original version to
            // decide whether it applies.
            parsed.version = CURRENT_VERSION;
            parsed.normalise();
            parsed.syncStamp = stamp;
            return parsed;
        } catch (RuntimeException e) {
            WeaponsEquipment.LOGGER.warn(
                    "A synced visual config could not be parsed; that player will be drawn with local settings", e);
            return null;
        }
    }

    /** Anything that changes how gear renders must call this. */
    public static void markDirty() {
        REVISION.incrementAndGet();
    }

    /**
     * Lazy: the first call loads from disk.
     */
    public static VisualConfig get() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    // ---- Groups ----

    public List<GearGroup> groups() {
        return groups;
    }

    /**
     * Every group except an integration group whose provider is not loaded.
     *
     * <p>Those are hidden, not removed: {@link #groups} stays unfiltered.
     */
    public List<GearGroup> visibleGroups() {
        List<GearGroup> visible = new ArrayList<>(groups.size());
        for (GearGroup group : groups) {
            if (group.resolvedSource() == GearGroup.Source.INTEGRATION && !providerLoaded(group)) continue;
            visible.add(group);
        }
        return visible;
    }

    /** Whether the provider behind an integration group's namespace is actually installed. */
    private static boolean providerLoaded(GearGroup group) {
        if (NativeCategories.owns(group.match)) return true;
        if (TaczCategories.owns(group.match)) return TaczCategories.isLoaded();
        if (EpicFightCategories.owns(group.match)) return EpicFightCategories.isLoaded();
        // Any match not owned by the three checks above counts as a Better Combat group.
        return BetterCombatCategories.isLoaded();
    }

    /** Falls back to the first group when the id is unknown. */
    public GearGroup group(String id) {
        GearGroup found = findGroup(id);
        if (found != null) return found;
        // Null only when there are no groups at all.
        return groups.isEmpty() ? null : groups.get(0);
    }

    private GearGroup findGroup(String id) {
        if (id == null || id.isBlank()) return null;
        for (GearGroup group : groups) {
            if (group.id.equals(id)) return group;
        }
        return null;
    }

    /**
     * The group that holds {@code group}'s entries — itself, unless it merges into a group that
     * still exists.
     */
    public GearGroup poolFor(GearGroup group) {
        if (group == null) return null;
        GearGroup target = findGroup(group.mergesInto);
        // Follows one hop only: a target that itself merges elsewhere is returned as is. An
        // unknown or blank mergesInto leaves the group as its own pool.
        return target != null && target != group ? target : group;
    }

    /** Pool of a known-custom item, from that item's own {@code mergesInto}. */
    public GearGroup poolForCustom(String key) {
        ItemTransform own = custom(key);
        if (own == null) return null;
        GearGroup target = findGroup(own.mergesInto);
        // Null when the custom item's mergesInto names no group. Otherwise the target's own merge
        // is applied once more.
        return target == null ? null : poolFor(target);
    }

    /** The group an item presents as right now; derived on each call, never stored. */
    public GearGroup groupFor(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());

        // Explicit claims come first; only enabled, editable groups honour them.
        for (GearGroup group : groups) {
            if (group.enabled && group.isEditable() && group.claims(itemId)) {
                return group;
            }
        }

        // Integration categories outrank the generic kinds.
        String gunCategory = TaczCategories.categoryOf(stack);
        // Array order sets precedence: TACZ, then Better Combat, then Epic Fight, then native
        // kinds. Each provider returns null for stacks it does not know.
        for (String category : new String[]{
                gunCategory,
                BetterCombatCategories.categoryOf(stack),
                EpicFightCategories.categoryOf(stack),
                NativeCategories.categoryOf(stack)
        }) {
            if (category == null) {
                continue;
            }
            GearGroup claimed = integrationGroup(category);
            if (claimed == null) {
                continue;
            }
            // A disabled group still answers through the enabled group it merges into.
            if (claimed.enabled) {
                return claimed;
            }
            GearGroup into = poolFor(claimed);
            // poolFor never returns null for a non-null group. A disabled group with no enabled
            // target falls through to the next provider.
            if (into != claimed && into.enabled) {
                return into;
            }
        }

        // Any gun not placed by its own category falls to the catch-all gun group.
        if (gunCategory != null) {
            GearGroup everyGun = integrationGroup("tacz:*");
            if (everyGun != null && everyGun.enabled) {
                return everyGun;
            }
        }
        ItemCategory kind = ItemClassifier.classify(stack);
        if (kind == ItemCategory.NONE) {
            return null;
        }
        // The first enabled group of the matching kind wins, so list order decides between two
        // groups of one kind.
        for (GearGroup group : groups) {
            if (group.enabled && group.resolvedKind() == kind) {
                return group;
            }
        }
        return null;
    }

    // ---- Group management ----

    public GearGroup addGroup(String name) {
        String base = GearGroup.toId(name);
        String id = base;
        int suffix = 2;
        // Ids stay unique: "sword" taken gives "sword_2", then "sword_3". The new group starts
        // with weapon defaults and is not saved here.
        while (hasId(id)) {
            id = base + "_" + suffix++;
        }
        GearGroup group = new GearGroup();
        group.id = id;
        group.name = name == null ? "" : name;
        group.source = GearGroup.Source.USER.name();
        group.entries = DefaultVisuals.category(ItemCategory.WEAPON);
        groups.add(group);
        markDirty();
        return group;
    }

    /**
     * Adds an integration group for every provider category that has none yet, and saves if
     * anything was added.
     *
     * @return whether any group was added
     */
    public boolean syncIntegrationGroups() {
        BetterCombatCategories.refresh();
        EpicFightCategories.refresh();
        TaczCategories.refresh();
        NativeCategories.refresh();
        boolean added = false;

        // Groups are appended in this provider order. That list order later breaks ties in
        // groupFor's claim and kind loops.
        for (String category : BetterCombatCategories.categories()) {
            if (integrationGroup(category) != null) {
                continue;
            }
            String id = uniqueId("bettercombat_" + GearGroup.toId(category));
            groups.add(GearGroup.integration(id, category,
                    BetterCombatCategories.displayName(category), DefaultVisuals.category(ItemCategory.WEAPON)));
            added = true;
        }

        // Catch-all group for every gun.
        if (integrationGroup("tacz:*") == null && !TaczCategories.categories().isEmpty()) {
            groups.add(GearGroup.integration(uniqueId("tacz_guns"), "tacz:*",
                    TaczCategories.displayName("tacz:*").getString(),
                    DefaultVisuals.category(ItemCategory.RANGED)));
            added = true;
        }

        for (String category : EpicFightCategories.categories()) {
            String match = "epicfight:" + category;
            if (integrationGroup(match) != null) {
                continue;
            }
            groups.add(GearGroup.integration(uniqueId("epicfight_" + GearGroup.toId(category)), match,
                    EpicFightCategories.displayName(match).getString(),
                    DefaultVisuals.category(ItemCategory.WEAPON)));
            added = true;
        }

        for (String category : NativeCategories.categories()) {
            String match = "kind:" + category;
            if (integrationGroup(match) != null) {
                continue;
            }
            groups.add(GearGroup.integration(uniqueId("kind_" + GearGroup.toId(category)), match,
                    NativeCategories.displayName(match).getString(),
                    DefaultVisuals.category(ItemCategory.WEAPON)));
            added = true;
        }

        // Per-category gun groups, enabled and seeded with ranged transforms.
        for (String category : TaczCategories.categories()) {
            String match = "tacz:" + category;
            if (integrationGroup(match) != null) {
                continue;
            }
            String id = uniqueId("tacz_" + GearGroup.toId(category));
            GearGroup group = GearGroup.integration(id, match,
                    TaczCategories.displayName(match).getString(), DefaultVisuals.category(ItemCategory.RANGED));
            // Unlike the groups above, these are switched on here explicitly.
            group.enabled = true;
            groups.add(group);
            added = true;
        }

        // Nothing is saved or uploaded when every category already had a group.
        if (added) {
            markDirty();
            save();
        }
        return added;
    }

    private GearGroup integrationGroup(String category) {
        for (GearGroup group : groups) {
            if (group.resolvedSource() == GearGroup.Source.INTEGRATION && category.equals(group.match)) {
                return group;
            }
        }
        return null;
    }

    private String uniqueId(String base) {
        String id = base;
        int suffix = 2;
        while (hasId(id)) {
            id = base + "_" + suffix++;
        }
        return id;
    }

    private boolean hasId(String id) {
        for (GearGroup group : groups) {
            if (group.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void removeGroup(String id) {
        // Marks dirty even when no id matched. Groups that merged into the removed one fall back
        // to their own pool.
        groups.removeIf(group -> group.id.equals(id));
        markDirty();
    }

    // ---- Custom (per-item) ----

    public ItemTransform custom(String key) {
        if (key == null) return null;
        ItemTransform own = customItems.get(key);
        // The exact key wins; otherwise the base key's transform is shared by every variant of
        // that item.
        return own != null ? own : customItems.get(CustomKey.baseOf(key));
    }

    public boolean isCustom(String key) {
        return custom(key) != null;
    }

    /**
     * The resolution the renderer calls: a custom item's own transform, else the group's entry for
     * {@code priority}.
     */
    public ItemTransform resolve(String groupId, int priority, String customKey) {
        ItemTransform own = custom(customKey);
        if (own != null) return own;

        GearGroup group = group(groupId);
        // With no groups at all, a detached transform is returned; edits to it are not kept.
        return group == null ? new ItemTransform() : entryOf(group, priority);
    }

    /**
     * The group's entry for {@code priority}. A missing one is created on the group, seeded from the
     * pool's entry for that priority or else the group's priority-1 entry.
     */
    private ItemTransform entryOf(GearGroup group, int priority) {
        // Resolving creates and stores a missing entry on the group without marking the config
        // dirty.
        ItemTransform transform = group.entries.get(priority);
        if (transform != null) return transform;

        GearGroup pool = poolFor(group);
        ItemTransform seed = pool != group ? pool.entries.get(priority) : null;
        if (seed == null) seed = group.entries.get(1);

        // Copied so that later edits to this entry do not change the pool's entry. Example:
        // priority 3 missing while the pool has 3 gives a copy of the pool's 3; otherwise a copy
        // of this group's entry 1.
        transform = seed != null ? seed.copy() : new ItemTransform();
        group.entries.put(priority, transform);
        return transform;
    }

    public ItemTransform getOrCreate(String groupId, int priority, String customKey) {
        ItemTransform own = custom(customKey);
        if (own != null) return own;

        GearGroup group = group(groupId);
        return group == null ? new ItemTransform() : entryOf(group, priority);
    }

    public List<String> customItemIds() {
        List<String> ids = new ArrayList<>(customItems.keySet());
        ids.sort(String::compareToIgnoreCase);
        return ids;
    }

    /** Seeds from the group's current preset so a fork starts from what the player was seeing. */
    public void addCustom(String key, String groupId, int currentPriority) {
        if (key == null || key.isBlank()) return;
        // An existing key keeps its transform; the revision is still bumped.
        customItems.computeIfAbsent(key, k -> seedCustom(groupId, currentPriority));
        markDirty();
    }

    /** Copy of the group's entry at {@code currentPriority} (at least 1), else of its priority-1 entry. */
    private ItemTransform seedCustom(String groupId, int currentPriority) {
        GearGroup group = group(groupId);
        if (group == null) return new ItemTransform();
        // A priority of 0 or below is treated as 1.
        ItemTransform base = group.entries.get(Math.max(1, currentPriority));
        if (base == null) base = group.entries.get(1);
        return base != null ? base.copy() : new ItemTransform();
    }

    /** Reseeds a custom item's transform from its group's priority-1 entry. */
    public void resetCustom(String key, String groupId) {
        if (key == null || key.isBlank()) return;
        ItemTransform previous = custom(key);
        // Seeds from priority 1 whatever preset the player was viewing.
        ItemTransform fresh = seedCustom(groupId, 1);
        // Reseeding resets placement only; the merge target is kept.
        if (previous != null) {
            fresh.mergesInto = previous.mergesInto;
        }
        customItems.put(key, fresh);
        markDirty();
    }

    public void removeCustom(String key) {
        if (key == null) return;
        customItems.remove(key);
        markDirty();
    }

    public boolean isBlacklisted(ResourceLocation itemId) {
        // Compared by the id's full string, e.g. "minecraft:stone"; an entry without the namespace
        // never matches.
        return itemId != null && !blacklist.isEmpty() && blacklist.contains(itemId.toString());
    }

    // ---- Persistence ----

    public static Path directory() {
        return FMLPaths.CONFIGDIR.get().resolve("enhancedequipmentdisplay");
    }

    public static Path file() {
        return directory().resolve("visuals.json");
    }

    public static Path presetDirectory() {
        return directory().resolve("presets");
    }

    /** The config folder name used before the current one. */
    private static final String FORMER_ID = "weaponsequipment";

    /**
     * Copies the former config folder's files into the current one, when the current one has no
     * {@code visuals.json} yet. Existing files are not overwritten and the old folder is left in place.
     */
    private static void migrateFromFormerId() {
        Path current = directory();
        // Runs on every load but does nothing once visuals.json exists in the current folder.
        if (Files.exists(current.resolve("visuals.json"))) return;

        Path former = FMLPaths.CONFIGDIR.get().resolve(FORMER_ID);
        if (!Files.isDirectory(former)) return;

        try (Stream<Path> entries = Files.walk(former)) {
            List<Path> files = entries.filter(Files::isRegularFile).toList();
            for (Path source : files) {
                // Resolved through a string so the copy works even if the two paths come from
                // different file systems. Sub-folders such as presets keep their layout.
                Path target = current.resolve(former.relativize(source).toString());
                Files.createDirectories(target.getParent());
                // Only missing files are copied, so a partial earlier copy is completed and never
                // overwritten.
                if (!Files.exists(target)) Files.copy(source, target);
            }
            WeaponsEquipment.LOGGER.info(
                    "Config carried over from the old {} folder into {} ({} files). "
                            + "The old folder was left alone.",
                    FORMER_ID, current.getFileName(), files.size());
        } catch (Exception e) {
            WeaponsEquipment.LOGGER.warn("Could not carry the config over from {}; starting from defaults", former, e);
        }
    }

    public static synchronized void load() {
        migrateFromFormerId();

        VisualConfig loaded = null;
        Path path = file();
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                loaded = GSON.fromJson(reader, VisualConfig.class);
            } catch (Exception e) {
                WeaponsEquipment.LOGGER.error("Could not read {}, falling back to defaults", path, e);
                // Kept aside before the save below writes the defaults over it.
                try {
                    Files.copy(path, directory().resolve("visuals-unreadable-backup.json"),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException copy) {
                    WeaponsEquipment.LOGGER.warn("Could not back up the unreadable visuals.json", copy);
                }
            }
        }

        if (loaded != null && loaded.version < CURRENT_VERSION) {
            // The backup is taken whether or not the file is carried over. A second file of the
            // same old version replaces an earlier backup, e.g. two v13 files both end up as
            // visuals-v13-backup.json.
            archive(path, loaded.version);
            // Files from v14 on are migrated; older ones are replaced by the defaults.
            boolean carried = loaded.version >= 14 && loaded.migrate();
            if (carried) {
                WeaponsEquipment.LOGGER.info(
                        "visuals.json was written for defaults v{}; your categories were carried over. "
                                + "The old file was kept as visuals-v{}-backup.json",
                        loaded.version, loaded.version);
            } else {
                WeaponsEquipment.LOGGER.info(
                        "visuals.json was written for defaults v{} (current is v{}); starting from the new defaults. "
                                + "The old file was kept as visuals-v{}-backup.json",
                        loaded.version, CURRENT_VERSION, loaded.version);
                loaded = null;
            }
        }

        // No usable file: seed from the bundled profile, or start blank.
        boolean fresh = loaded == null;
        String origin = "loaded";
        if (fresh) {
            loaded = shipped();
            origin = loaded != null ? "seeded from the bundled profile" : "created blank";
        }

        // The instance exists before normalise and save, so save never returns early on a null
        // instance here.
        instance = loaded == null ? new VisualConfig() : loaded;
        instance.version = CURRENT_VERSION;
        instance.normalise();
        markDirty();
        // Always rewrites visuals.json, so a migrated file is stored at the current version and is
        // not migrated again on the next start.
        save();
        WeaponsEquipment.LOGGER.info("Visual config {} ({})", origin, file());
    }

    /** Resource path of the profile bundled with the mod. */
    private static final String SHIPPED_PROFILE = "/assets/enhancedequipmentdisplay/default_profile.json";

    /**
     * Reads the profile bundled with the mod, migrating it if it is older than this version.
     * Returns {@code null} rather than throwing on any failure.
     */
    private static VisualConfig shipped() {
        try (InputStream in = VisualConfig.class.getResourceAsStream(SHIPPED_PROFILE)) {
            if (in == null) return null;
            VisualConfig preset;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                preset = GSON.fromJson(reader, VisualConfig.class);
            }
            if (preset == null) return null;
            // The version is left as read; every caller sets it to current afterwards.
            if (preset.version < CURRENT_VERSION && !preset.migrate()) return null;
            // A seed names no preset.
            preset.activeProfile = "";
            return preset;
        } catch (Exception e) {
            WeaponsEquipment.LOGGER.warn("Could not read the bundled profile; starting blank", e);
            return null;
        }
    }

    private static void archive(Path path, int oldVersion) {
        try {
            // Written next to visuals.json in the current folder.
            Files.copy(path, directory().resolve("visuals-v" + oldVersion + "-backup.json"),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            WeaponsEquipment.LOGGER.warn("Could not back up the previous visuals.json", e);
        }
    }

    public static synchronized void save() {
        if (instance == null) return;
        try {
            Files.createDirectories(directory());
            // The preset folder is created on every save, so listPresets finds it after the first
            // write.
            Files.createDirectories(presetDirectory());
            try (Writer writer = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            WeaponsEquipment.LOGGER.error("Could not write {}", file(), e);
        }
        // Shared after every save, even if the write failed.
        RemoteVisualConfigs.upload();
    }

    // ---- Presets ----
    //
    // A preset is the whole config under another name: transforms, groups, custom items, the
    // blacklist and the feature toggles travel together.

    /**
     * Reads one preset and makes it the live config, keeping the viewer's own settings.
     *
     * <p>{@link #activeProfile} is set to {@code name} after the read, overwriting whatever the file
     * recorded.
     */
    public static synchronized boolean loadPreset(String name) {
        Path path = presetFile(name);
        if (!Files.isRegularFile(path)) return false;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            VisualConfig preset = GSON.fromJson(reader, VisualConfig.class);
            if (preset == null) return false;
            // Presets written by a newer build are refused; older ones are migrated in memory.
            if (preset.version > CURRENT_VERSION) {
                WeaponsEquipment.LOGGER.warn(
                        "Preset {} was written for defaults v{}, newer than this build's v{}; "
                                + "your settings have been left alone",
                        name, preset.version, CURRENT_VERSION);
                return false;
            }
            if (preset.version < CURRENT_VERSION && !preset.migrate()) {
                WeaponsEquipment.LOGGER.warn(
                        "Preset {} was written for defaults v{} and is too old to read; "
                                + "your settings have been left alone", name, preset.version);
                return false;
            }
            preset.version = CURRENT_VERSION;
            preset.activeProfile = name;
            preset.normalise();
            // Must run before instance is replaced; afterwards it would copy the preset's settings
            // onto itself. On the first load instance may be null, and then nothing is kept.
            preset.keepViewerSettingsOf(instance);
            instance = preset;
            // Called after the assignment because it may call save(), which writes instance.
            // Called earlier, it would write the outgoing config.
            instance.syncIntegrationGroups();
            markDirty();
            save();
            return true;
        } catch (Exception e) {
            WeaponsEquipment.LOGGER.error("Could not read preset {}", path, e);
            return false;
        }
    }

    /** Snapshots the live config under a name, and makes that name the active one. */
    public static synchronized boolean savePreset(String name) {
        if (instance == null) return false;
        // "default" names the bundled profile, not a file.
        if (DEFAULT_PROFILE.equals(name)) return false;

        try {
            Files.createDirectories(presetDirectory());
            try (Writer writer = Files.newBufferedWriter(presetFile(name), StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
            // Set after the file is written, so the preset on disk still carries the previous
            // label. loadPreset overwrites it on read anyway.
            instance.activeProfile = name;
            save();
            return true;
        } catch (IOException e) {
            WeaponsEquipment.LOGGER.error("Could not write preset {}", name, e);
            return false;
        }
    }

    /**
     * Removes a preset. Deleting the active preset clears the label; the config itself stays loaded.
     */
    public static synchronized boolean deletePreset(String name) {
        try {
            boolean gone = Files.deleteIfExists(presetFile(name));
            // The label is cleared only when a file was actually deleted.
            if (gone && instance != null && name.equals(instance.activeProfile)) {
                instance.activeProfile = "";
                save();
            }
            return gone;
        } catch (IOException e) {
            WeaponsEquipment.LOGGER.error("Could not delete preset {}", name, e);
            return false;
        }
    }

    /**
     * Renames a preset, and follows it with {@link #activeProfile} if it was current. Refuses to
     * overwrite an existing name.
     */
    public static synchronized boolean renamePreset(String from, String to) {
        if (from == null || to == null || from.equals(to) || to.isBlank()) return false;
        // The bundled profile's name is neither renamed nor taken.
        if (DEFAULT_PROFILE.equals(to) || DEFAULT_PROFILE.equals(from)) return false;
        Path source = presetFile(from);
        Path target = presetFile(to);
        // Checked first so that an existing preset is never replaced. The move itself is done
        // without a replace option.
        if (!Files.isRegularFile(source) || Files.exists(target)) return false;

        try {
            Files.move(source, target);
            if (instance != null && from.equals(instance.activeProfile)) {
                instance.activeProfile = to;
                save();   // the label lives in the config, so its rename needs writing down too
            }
            return true;
        } catch (IOException e) {
            WeaponsEquipment.LOGGER.error("Could not rename preset {} to {}", from, to, e);
            return false;
        }
    }

    static Path presetFile(String name) {
        // The name is used as the file name with ".json" added.
        return presetDirectory().resolve(name + ".json");
    }

    /** Preset names, sorted alphabetically ignoring case. */
    public static List<String> listPresets() {
        List<String> names = new ArrayList<>();
        Path dir = presetDirectory();
        if (!Files.isDirectory(dir)) return names;
        try (Stream<Path> stream = Files.list(dir)) {
            stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .forEach(p -> {
                        String fileName = p.getFileName().toString();
                        // Strips the extension, e.g. "pvp.json" lists as "pvp".
                        names.add(fileName.substring(0, fileName.length() - ".json".length()));
                    });
        } catch (IOException ignored) {
        }
        names.sort(String::compareToIgnoreCase);
        return names;
    }

    // ---- Defaults ----

    /** The entry the selector offers that is not a saved preset. */
    public static final String DEFAULT_PROFILE = "default";

    /**
     * Re-seeds the live config from the bundled profile, or blank if it cannot be read, keeping the
     * viewer's own settings.
     */
    public static synchronized boolean loadDefaultProfile() {
        VisualConfig preset = shipped();
        if (preset == null) preset = new VisualConfig();
        preset.version = CURRENT_VERSION;
        preset.activeProfile = DEFAULT_PROFILE;
        preset.normalise();
        preset.keepViewerSettingsOf(instance);     // see loadPreset
        instance = preset;
        instance.syncIntegrationGroups();
        markDirty();
        save();
        return true;
    }

    /** Restores the built-in defaults; same as {@link #loadDefaultProfile()}. */
    public static synchronized void resetToDefaults() {
        loadDefaultProfile();
    }

    /**
     * Writes a copy of one preset, or of the bundled profile, under a free name.
     *
     * @return the name actually used, or {@code null} if nothing was written
     */
    public static synchronized String duplicatePreset(String from) {
        if (from == null || from.isBlank()) return null;

        try {
            Files.createDirectories(presetDirectory());
            // "default" is never returned, so duplicating the bundled profile gives "default_2".
            String name = freeNameFrom(from);

            if (DEFAULT_PROFILE.equals(from)) {
                VisualConfig preset = shipped();
                if (preset == null) return null;
                // Stored at the current version, so a migrated profile is not migrated again on load.
                preset.version = CURRENT_VERSION;
                // The copy written to disk names no preset, like the seed from load.
                preset.activeProfile = "";
                try (Writer writer = Files.newBufferedWriter(presetFile(name), StandardCharsets.UTF_8)) {
                    GSON.toJson(preset, writer);
                }
                return name;
            }

            Path source = presetFile(from);
            if (!Files.isRegularFile(source)) return null;
            // No replace option; freeNameFrom has already picked a name with no file.
            Files.copy(source, presetFile(name));
            return name;
        } catch (IOException e) {
            WeaponsEquipment.LOGGER.error("Could not duplicate preset {}", from, e);
            return null;
        }
    }

    /** First of {@code base}, {@code base_2}, {@code base_3}, ... that is not "default" and not taken. */
    private static String freeNameFrom(String base) {
        String name = base;
        int suffix = 2;
        while (DEFAULT_PROFILE.equals(name) || Files.exists(presetFile(name))) {
            name = base + "_" + suffix++;
        }
        return name;
    }

    // ---- Migration ----

    /**
     * @return {@code true} if meaningful settings were carried over from an old file
     */
    private boolean migrate() {
        // Before v12 the placement lived in the legacy categories.
        boolean carried = version >= 12 || adoptLegacyCategories();
        // Example: posX 0.5 written before v15 becomes 2.0.
        if (version < 15) refinePositionUnit();
        if (version < 16) migrateEulerRotations();
        // Run after adoption so that groups adopted from legacy categories are marked built-in.
        markBuiltinGroups();
        return carried;
    }

    /** Converts every stored rotation written before v16 from the Euler form. */
    private void migrateEulerRotations() {
        forEachTransform(RotationVector::migrateEuler);
    }

    /** Scales stored positions by 4 for files written before v15. */
    private void refinePositionUnit() {
        forEachTransform(t -> {
            t.posX *= 4f;
            t.posY *= 4f;
            t.posZ *= 4f;
        });
    }

    private void forEachTransform(Consumer<ItemTransform> action) {
        if (groups != null) {
            for (GearGroup group : groups) {
                // Null-tolerant because migrate runs before fillDefaults has filled in missing
                // collections.
                if (group == null || group.entries == null || group.entries.entries == null) continue;
                group.entries.entries.values().forEach(action);
            }
        }
        if (customItems != null) customItems.values().forEach(action);
    }

    private void normalise() {
        // Marking comes first, so groups in the file are recognised as built-in before missing
        // shipped groups are appended.
        markBuiltinGroups();
        fillDefaults();
    }

    /** @return whether legacy categories were found and adopted as the built-in groups */
    private boolean adoptLegacyCategories() {
        if (categories == null || categories.isEmpty()) return false;
        groups = new ArrayList<>();
        for (ItemCategory kind : ItemCategory.CONFIGURABLE) {
            PriorityList list = categories.get(kind.name());
            // The id is the kind's serialised name, the same name markBuiltinGroups checks for. A
            // category missing from the old file gets the defaults.
            groups.add(new GearGroup(kind.getSerializedName(), kind,
                    list != null ? list : DefaultVisuals.category(kind)));
        }
        // Cleared so the legacy map is no longer written out; this Gson omits null fields.
        categories = null;
        return true;
    }

    private void markBuiltinGroups() {
        if (groups == null) return;
        for (GearGroup group : groups) {
            for (ItemCategory kind : ItemCategory.CONFIGURABLE) {
                if (kind.getSerializedName().equals(group.id)) {
                    group.source = GearGroup.Source.BUILTIN.name();
                    group.kind = kind.name();
                }
            }
        }
    }

    private void fillDefaults() {
        if (blacklist == null) blacklist = new ArrayList<>();
        if (groups == null) groups = new ArrayList<>();
        if (customItems == null) customItems = new LinkedHashMap<>();
        for (GearGroup shipped : DefaultVisuals.groups()) {
            boolean present = false;
            for (GearGroup group : groups) {
                // Matched by id only. Missing shipped groups are appended at the end, so the
                // user's order is kept.
                if (group.id.equals(shipped.id)) present = true;
            }
            if (!present) groups.add(shipped);
        }
        groups.forEach(group -> group.sanitise(DefaultVisuals.MAX_PRIORITIES));
        customItems.values().forEach(ItemTransform::sanitise);
    }
}
