/*
 * Stream and file helpers built on one copy loop with an 8 KB buffer. streamToString copies into
 * memory and decodes the bytes as UTF-8. streamToFile writes into a file output stream that it
 * opens and then closes. fileToFile opens the source and hands it to streamToFile. Each helper
 * closes only the streams it opens itself, through close, so errors while closing are dropped.
 */
package com.jalvenor.melchemistry.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Closing errors are ignored; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads the whole stream as UTF-8. The stream is left open.
     */
    public static String streamToString(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(stream, out);
        return out.toString("UTF-8");
    }

    /**
     * Writes the stream into target, replacing it. The stream is left open.
     */
    public static void streamToFile(InputStream stream, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            copy(stream, out);
        } finally {
            close(out);
        }
    }

    public static void fileToFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            streamToFile(in, target);
        } finally {
            close(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // The loop reads until read returns -1 at the end of the stream. Only the first read bytes
        // are written, since the last read may fill the buffer only partly.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
