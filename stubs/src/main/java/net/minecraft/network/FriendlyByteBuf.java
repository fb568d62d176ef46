// Stand-in for Minecraft's FriendlyByteBuf (the real game is not available here).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A byte buffer with the game's helpers (VarInts, length-limited strings and arrays). The real class
 * wraps a netty ByteBuf; this stand-in keeps a growable byte array with a reader and a writer index.
 * Limit violations throw IllegalStateException (where the game throws netty's Encoder/DecoderException).
 */
public class FriendlyByteBuf {
    private static final int MAX_VARINT_SIZE = 5;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    /** Stand-in: a new empty buffer. */
    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    // ----- indices -----

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void ensureWritable(int n) {
        if (writerIndex + n > data.length) {
            data = Arrays.copyOf(data, Math.max(writerIndex + n, data.length * 2));
        }
    }

    private void checkReadable(int n) {
        if (n < 0 || readerIndex + n > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    // ----- primitives -----

    public FriendlyByteBuf writeByte(int value) {
        ensureWritable(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        checkReadable(1);
        return data[readerIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeShort(int value) {
        writeByte(value >> 8);
        return writeByte(value);
    }

    public short readShort() {
        return (short) ((readUnsignedByte() << 8) | readUnsignedByte());
    }

    public FriendlyByteBuf writeInt(int value) {
        writeShort(value >> 16);
        return writeShort(value);
    }

    public int readInt() {
        return (readShort() & 0xFFFF) << 16 | (readShort() & 0xFFFF);
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensureWritable(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] target) {
        checkReadable(target.length);
        System.arraycopy(data, readerIndex, target, 0, target.length);
        readerIndex += target.length;
        return this;
    }

    // ----- VarInts -----

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        int size = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << size++ * 7;
            if (size > MAX_VARINT_SIZE) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    // ----- strings and arrays -----

    /** Writes a UTF-8 string prefixed by its byte length; throws when over maxLength characters. */
    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int maxBytes = maxLength * 3;
        if (bytes.length > maxBytes) {
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxBytes + ")");
        }
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    /** Reads a string written by writeUtf; throws when it is over maxLength characters. */
    public String readUtf(int maxLength) {
        int maxBytes = maxLength * 3;
        int length = readVarInt();
        if (length > maxBytes) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (length > readableBytes()) {
            throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + readableBytes());
        }
        String text = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeByteArray(byte[] array) {
        writeVarInt(array.length);
        return writeBytes(array);
    }

    /** Reads a length-prefixed byte array; throws when the length is over maxSize. */
    public byte[] readByteArray(int maxSize) {
        int size = readVarInt();
        if (size > maxSize) {
            throw new IllegalStateException("ByteArray with size " + size + " is bigger than allowed " + maxSize);
        }
        byte[] array = new byte[size];
        readBytes(array);
        return array;
    }
}
