package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Minecraft's CompoundTag: named tags, written as type, name and value, ended by a
 * zero byte. A UUID is kept as its string form.
 */
public class CompoundTag implements Tag {

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) { tags.put(key, tag); }
    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
    public void putInt(String key, int value) { tags.put(key, new IntTag(value)); }
    public void putUUID(String key, UUID value) { putString(key, value.toString()); }

    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean hasUUID(String key) { return tags.get(key) instanceof StringTag; }
    public UUID getUUID(String key) { return UUID.fromString(getString(key)); }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public int getInt(String key) { return tags.get(key) instanceof IntTag i ? i.value() : 0; }

    /** The list under {@code key} if its elements are of {@code type} (or it is empty); else an empty list. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag t = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            t.tags.put(key, Tag.read(id, in));
        }
        return t;
    }
}
