// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer with length-checked strings.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer reading;

    /**
     * Writes the UTF-8 length, then the bytes; a string longer than maxLength characters is refused.
     */
    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (text.length() > maxLength || bytes.length > maxLength * 3) {
            // Throws IllegalStateException here, where Minecraft throws a Netty EncoderException.
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        // Four-byte int length prefix, unlike Minecraft's VarInt prefix.
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        if (reading == null) {
            // Snapshots the written bytes at the first read, so later writes are never read.
            reading = ByteBuffer.wrap(written.toByteArray());
        }
        int length = reading.getInt();
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed");
        }
        byte[] bytes = new byte[length];
        reading.get(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed");
        }
        return text;
    }
}
