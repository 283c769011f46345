// Media of the stand-in API server: plain placeholder files made from their names, and the uploaded photos.
package com.jalvenor.melchemistry.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();

    void store(String name, byte[] bytes, String type) {
        stored.put(name, bytes);
        types.put(name, type);
    }

    /** A stored upload, else a placeholder for a .png (one solid colour), .mp4 or .mp3 name. */
    StubServer.Reply get(String name) {
        byte[] bytes = stored.get(name);
        if (bytes != null) return new StubServer.Reply(200, bytes, types.get(name));
        if (name.matches("[A-Za-z0-9_-]+\\.png")) return new StubServer.Reply(200, png(name), "image/png");
        if (name.matches("[A-Za-z0-9_-]+\\.mp4")) return new StubServer.Reply(200, placeholder(name), "video/mp4");
        if (name.matches("[A-Za-z0-9_-]+\\.mp3")) return new StubServer.Reply(200, placeholder(name), "audio/mpeg");
        throw StubServer.ApiError.common(404, "not_found", "No such file: " + name);
    }

    /** The image type of the bytes (PNG, JPEG or WebP), or null when they are no such image. */
    static String imageType(byte[] b) {
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return "image/jpeg";
        if (b.length >= 12 && new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WEBP")) return "image/webp";
        return null;
    }

    private static byte[] placeholder(String name) {
        return ("placeholder " + name + "\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** An 8x8 PNG of one light colour taken from the name. */
    static byte[] png(String name) {
        int hash = name.hashCode();
        int size = 8;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) {
                rows.write(128 + (hash & 0x7f));
                rows.write(128 + ((hash >> 7) & 0x7f));
                rows.write(128 + ((hash >> 14) & 0x7f));
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream zip = new DeflaterOutputStream(deflated)) {
                rows.writeTo(zip);
            }
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
