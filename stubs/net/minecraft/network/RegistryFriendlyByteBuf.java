package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's packet buffer: written into a growing byte array, or read from the bytes
 * of one that was written.
 */
public class RegistryFriendlyByteBuf {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final DataInputStream in;

    /** An empty buffer to write into. */
    public RegistryFriendlyByteBuf() { in = null; }

    /** A buffer reading {@code data}. */
    public RegistryFriendlyByteBuf(byte[] data) { in = new DataInputStream(new ByteArrayInputStream(data)); }

    public byte[] toByteArray() { return bytes.toByteArray(); }

    private interface Io<T> { T run() throws IOException; }

    /**
     * Reading past the end throws UncheckedIOException here, where a Netty buffer throws
     * IndexOutOfBoundsException.
     */
    private static <T> T io(Io<T> io) {
        try {
            return io.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Seven bits a byte, low bits first, the high bit set while more follow. */
    public void writeVarInt(int v) {
        io(() -> {
            int x = v;
            while ((x & ~0x7F) != 0) {
                out.writeByte((x & 0x7F) | 0x80);
                x >>>= 7;
            }
            out.writeByte(x);
            return null;
        });
    }

    public int readVarInt() {
        return io(() -> {
            int v = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = in.readByte();
                v |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return v;
                if (shift > 28) throw new IOException("VarInt too big");
            }
        });
    }

    public void writeBoolean(boolean b) { io(() -> { out.writeBoolean(b); return null; }); }
    public boolean readBoolean() { return io(in::readBoolean); }
    public void writeDouble(double d) { io(() -> { out.writeDouble(d); return null; }); }
    public double readDouble() { return io(in::readDouble); }
    /**
     * Only the payload is written here, with no leading type byte as in Minecraft's network NBT,
     * and readNbt reads it back the same way.
     */
    public void writeNbt(Tag tag) { io(() -> { tag.write(out); return null; }); }
    public CompoundTag readNbt() { return io(() -> CompoundTag.read(in)); }
    /**
     * DataOutput.writeUTF gives a two-byte length, where Minecraft prefixes strings with a VarInt
     * length.
     */
    public void writeResourceLocation(ResourceLocation rl) { io(() -> { out.writeUTF(rl.toString()); return null; }); }
    /**
     * An invalid name reads as null here, where Minecraft's reader throws.
     */
    public ResourceLocation readResourceLocation() { return io(() -> ResourceLocation.tryParse(in.readUTF())); }
}
