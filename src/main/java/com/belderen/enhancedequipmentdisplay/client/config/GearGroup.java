package com.belderen.enhancedequipmentdisplay.client.config;

import com.belderen.enhancedequipmentdisplay.core.ItemCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One gear group &mdash; a list of numbered item templates applied to the items the group
 * matches.
 *
 * <p>There are three kinds of group, told apart by {@link #source}:</p>
 * <ul>
 *   <li><b>Built-in</b> ({@link Source#BUILTIN}) &mdash; one per {@link ItemCategory} bucket.</li>
 *   <li><b>User</b> ({@link Source#USER}) &mdash; a custom group bound to explicit item ids.</li>
 *   <li><b>Integration</b> ({@link Source#INTEGRATION}) &mdash; a preset matched through
 *       {@link #match}, created disabled.</li>
 * </ul>
 */
public class GearGroup
{
    /** Who a group serves, and whether it can be hand-edited. */
    public enum Source
    {
        /** A built-in category group (non-editable). */
        BUILTIN,
        /** A custom group the player created &mdash; editable. */
        USER,
        /** A predefined preset matched by {@link GearGroup#match} (non-editable). */
        INTEGRATION;

        /** Parses a serialised name back to a source, defaulting to {@link #USER} for unknowns. */
        public static Source byName(String name)
        {
            // The match ignores case. Null or unknown names become USER, the only editable source,
            // so any unrecognised value yields an editable group.
            if (name != null)
            {
                for (Source source : values()) if (source.name().equalsIgnoreCase(name)) return source;
            }
            return USER;
        }
    }

    /**
     * The group's machine key. A built-in's is its {@link ItemCategory}'s serialised name.
     */
    public String id = "group";

    /** Player-facing display name. Empty &rarr; fall back to the built-in category's display
     *  name, or the id. */
    public String name = "";

    /** Icon item id, or empty to use the first bound item. */
    public String icon = "";

    /** Built-in vs user vs integration &mdash; governs editability. */
    public String source = Source.USER.name();

    /** Whether this group is enabled; integration groups start disabled. */
    public boolean enabled = true;

    /** This group's {@link ItemCategory} &mdash; {@link ItemCategory#NONE} for non-built-in groups. */
    public String kind = ItemCategory.NONE.name();

    /** The matcher for integration groups. Cleared on built-ins. */
    public String match = "";

    /** The id of another group this one merges into; empty for none. Never the group's own id. */
    public String mergesInto = "";

    /** Whether a shield of this group stays in the off hand instead of riding on the back. */
    public boolean alwaysInOffHand = false;

    /** The {@code "namespace:path"} item ids (or {@link CustomKey} keys) bound to this group.
     *  Cleared on built-in and integration groups. */
    public List<String> items = new ArrayList<>();

    /** The numbered item templates. */
    public PriorityList entries = new PriorityList(2);

    /** Empty constructor for GSON. */
    public GearGroup() {}

    /**
     * Built-in constructor: the source is forced to BUILTIN, while name, icon, items and match
     * keep their field defaults.
     */
    public GearGroup(String id, ItemCategory kind, PriorityList entries)
    {
        this.id = id;
        this.kind = kind.name();
        this.entries = entries;
        this.source = Source.BUILTIN.name();
    }

    /** A disabled integration group with the given matcher, display name and templates. */
    public static GearGroup integration(String id, String match, String displayName, PriorityList entries)
    {
        GearGroup group = new GearGroup();
        group.id = id;
        group.match = match;
        group.name = displayName;
        group.entries = entries;
        group.source = Source.INTEGRATION.name();
        group.enabled = false;
        return group;
    }

    // ── Derived views ──────────────────────────────────────────────────────────

    /** Resolves the stored {@link #source} to a {@link Source} (defaulting to {@link Source#USER}). */
    public Source resolvedSource()
    {
        return Source.byName(source);
    }

    /** {@code true} only for player-created groups. */
    public boolean isEditable()
    {
        // INTEGRATION and BUILTIN are never editable; an unknown stored source counts as USER and
        // is editable.
        return resolvedSource() == Source.USER;
    }

    /** Resolves the stored {@link #kind} to an {@link ItemCategory}. */
    public ItemCategory resolvedKind()
    {
        return ItemCategory.byName(kind, ItemCategory.NONE);
    }

    /** {@code true} if {@code itemId} is explicitly bound to this group. */
    public boolean claims(ResourceLocation itemId)
    {
        // Exact string match on the stored ids, so a bound key with a '#' variant never matches a
        // bare item id here.
        return itemId != null && items.contains(itemId.toString());
    }

    /** The player-facing display name &mdash; the custom {@link #name} when set, else the built-in
     *  category's display name, else the id. */
    public Component displayName()
    {
        // A blank name counts as unset.
        if (name != null && !name.isBlank()) return Component.literal(name);
        ItemCategory cat = resolvedKind();
        return cat == ItemCategory.NONE ? Component.literal(id) : cat.getDisplayName();
    }

    /** The badge item: the explicitly-set {@link #icon}, else the first bound item, else
     *  {@code null}. */
    public ResourceLocation iconItem()
    {
        // An unparsable icon returns null rather than falling back to the first bound item.
        if (icon != null && !icon.isBlank()) return ResourceLocation.tryParse(icon);
        return items.isEmpty() ? null : ResourceLocation.tryParse(items.get(0));
    }

    /**
     * Restores every invariant after a GSON load: collections non-null, fields clamped &mdash;
     * the priority count to {@code [0, maxPriorities]} and every entry sanitised &mdash; and the
     * categorisation forced to match the {@link Source}.
     */
    public void sanitise(int maxPriorities)
    {
        // The id is repaired first, so the self-merge check compares against the final id.
        if (id == null || id.isBlank()) id = "group";
        if (items == null) items = new ArrayList<>();
        if (entries == null) entries = new PriorityList(2);
        if (match == null) match = "";
        if (mergesInto == null) mergesInto = "";
        // A group cannot merge into itself.
        if (mergesInto.equals(id)) mergesInto = "";
        source = resolvedSource().name(); // canonicalise a hand-edited source spelling
        kind = resolvedKind().name();        // canonicalise a bad/missing kind value

        // Integration groups bind by matcher only; built-ins by their category only.
        if (resolvedSource() == Source.INTEGRATION) { items.clear(); kind = ItemCategory.NONE.name(); }
        else if (resolvedSource() == Source.BUILTIN) { items.clear(); match = ""; }

        // Only count is clamped; entries stored above count are kept.
        entries.sanitise(maxPriorities);
    }

    /** Derives a machine id from a display name: lowercase, anything outside {@code [a-z0-9_]} &rarr; {@code _}. */
    public static String toId(String name)
    {
        // For example, "My Swords!" becomes "my_swords_". Non-ASCII letters also become '_', so
        // "Épée" becomes "_p_e".
        if (name == null || name.isBlank()) return "group";
        String slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        return slug.isBlank() ? "group" : slug;
    }
}
