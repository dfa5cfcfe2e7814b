/*
 * Stand-in for the APK expansion zip library (not served): reads a zip's central directory and
 * hands out each stored (uncompressed) entry as a descriptor of its bytes inside the zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class ZipResourceFile {
    private static final class Entry {
        final File file;
        final int method;
        final long offset;
        final long length;

        Entry(File file, int method, long offset, long length) {
            this.file = file;
            this.method = method;
            this.offset = offset;
            this.length = length;
        }
    }

    private final HashMap<String, Entry> entries = new HashMap<>();

    public void addPatchFile(File file) throws IOException {
        try (RandomAccessFile zip = new RandomAccessFile(file, "r")) {
            // The end record lies in the last 22 bytes, or before a comment of up to 64 KiB.
            int tailSize = (int) Math.min(zip.length(), 0x10000 + 22);
            ByteBuffer tail = read(zip, zip.length() - tailSize, tailSize);
            int end = tailSize - 22;
            while (end >= 0 && tail.getInt(end) != 0x06054b50) {
                end--;
            }
            if (end < 0) {
                throw new IOException("Not a zip file: " + file);
            }
            int count = tail.getShort(end + 10) & 0xffff;
            ByteBuffer directory = read(zip, tail.getInt(end + 16) & 0xffffffffL, tail.getInt(end + 12));
            int at = 0;
            for (int i = 0; i < count; i++) {
                int nameLength = directory.getShort(at + 28) & 0xffff;
                String name = new String(directory.array(), at + 46, nameLength, StandardCharsets.UTF_8);
                long header = directory.getInt(at + 42) & 0xffffffffL;
                ByteBuffer local = read(zip, header, 30);
                long start = header + 30 + (local.getShort(26) & 0xffff) + (local.getShort(28) & 0xffff);
                entries.put(name, new Entry(file, directory.getShort(at + 10),
                        start, directory.getInt(at + 20) & 0xffffffffL));
                at += 46 + nameLength + (directory.getShort(at + 30) & 0xffff) + (directory.getShort(at + 32) & 0xffff);
            }
        }
    }

    /**
     * Null for a missing or a compressed entry.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = entries.get(assetPath);
        if (entry == null || entry.method != 0) {
            return null;
        }
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(fd, entry.offset, entry.length);
        } catch (IOException e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
