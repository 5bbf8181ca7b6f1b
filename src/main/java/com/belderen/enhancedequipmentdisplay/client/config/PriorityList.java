package com.belderen.enhancedequipmentdisplay.client.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One group's set of numbered templates, plus the {@link #count} of numbered slots.
 *
 * <p>The numbered entries are a {@link LinkedHashMap} keyed by the priority number
 * ({@code String.valueOf(priority)}), which GSON (de)serialises as a plain JSON object.</p>
 */
public class PriorityList
{
    /** Number of numbered slots. */
    public int count = 2;

    /** The numbered templates. Priority {@code N} is {@code entries.get(String.valueOf(N))}. */
    public Map<String, ItemTransform> entries = new LinkedHashMap<>();

    /** Empty constructor for GSON. */
    public PriorityList() {}

    /**
     * Sets only the slot count; no entries are added.
     */
    public PriorityList(int count)
    {
        this.count = count;
    }

    /** The template at {@code priority}, or {@code null} if that number is unset. */
    public ItemTransform get(int priority)
    {
        // Keys are plain decimal strings, so a JSON key such as "01" is never found by get(1).
        return entries.get(String.valueOf(priority));
    }

    public void put(int priority, ItemTransform transform)
    {
        entries.put(String.valueOf(priority), transform);
    }

    /** {@code true} when an entry is stored under {@code priority}. */
    public boolean has(int priority)
    {
        return entries.containsKey(String.valueOf(priority));
    }

    public void remove(int priority)
    {
        entries.remove(String.valueOf(priority));
    }

    /** Clamps {@code count} to {@code [0, maxCount]}, repairs the map, and sanitises every
     *  template. */
    public void sanitise(int maxCount)
    {
        // For example, count 12 with a maximum of 9 becomes 9, and a negative count becomes 0. A
        // null map from JSON is replaced by an empty one.
        count = Math.max(0, Math.min(maxCount, count));
        if (entries == null) entries = new LinkedHashMap<>();
        entries.values().forEach(ItemTransform::sanitise);
    }
}
