// Stand-in for Minecraft's CompoundTag: string keys to typed values; a getter of the wrong type gives the default, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public void putString(String key, String value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    /**
     * Replacing a string or number returns null here; the game keeps every value as a tag and
     * returns the old one.
     */
    public Tag put(String key, Tag value) {
        return values.put(key, value) instanceof Tag old ? old : null;
    }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }

    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public boolean contains(String key) { return values.containsKey(key); }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && values.equals(c.values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    /**
     * Map text, not the game's SNBT.
     */
    @Override
    public String toString() { return values.toString(); }
}
