/*
 * Rebuilds a new file from an old file plus a BSDIFF40 patch, entirely in memory. bspatch checks
 * the 32-byte header, opens three bzip2 blocks (control, diff, extra) through block, then walks
 * 24-byte control triples: it adds diff bytes onto old bytes, copies extra bytes, then moves the
 * old position by seek. offtin decodes every 8-byte number in the header and the triples. The
 * whole patch, old file and new file are held as byte arrays, so memory use grows with all three
 * sizes.
 */
package com.ixvoro.android.bsdiff;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * bspatch: applies a BSDIFF40 patch to the old file and writes the new file. No native library is
 * shipped, so the patching runs in Java; the bzip2 blocks are read with commons-compress.
 */
public class BsDiffJNI {

    /**
     * @return 0 on success, 1 on bad patch control data, 2 when a file or block cannot be read or written
     */
    public int bspatch(String oldApk, String newApk, String patch) {
        try {
            byte[] patchData = readFile(new File(patch));
            // The header is the magic text plus three 8-byte numbers, so anything under 32 bytes
            // can't hold one.
            if (patchData.length < 32 || !"BSDIFF40".equals(new String(patchData, 0, 8, "US-ASCII"))) {
                return 1;
            }
            // The three header fields are the control block length, the diff block length (both
            // compressed sizes) and the size of the output file.
            long ctrlLen = offtin(patchData, 8);
            long diffLen = offtin(patchData, 16);
            long newSize = offtin(patchData, 24);
            // Both blocks must fit inside the patch, and the output must fit in one Java array.
            // The extra block is simply whatever follows the diff block.
            if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                    || 32 + ctrlLen + diffLen > patchData.length) {
                return 1;
            }
            InputStream ctrl = block(patchData, 32, ctrlLen);
            InputStream diff = block(patchData, 32 + ctrlLen, diffLen);
            InputStream extra = block(patchData, 32 + ctrlLen + diffLen, patchData.length - 32 - ctrlLen - diffLen);

            byte[] oldData = readFile(new File(oldApk));
            // The cast can't wrap, because newSize was checked against Integer.MAX_VALUE above.
            byte[] newData = new byte[(int) newSize];
            byte[] buf = new byte[24];
            int oldPos = 0;
            int newPos = 0;
            // Each pass uses one control triple. The loop stops once the output is full, so any
            // further triples are left unread.
            while (newPos < newSize) {
                readFully(ctrl, buf, 0, 24);
                long add = offtin(buf, 0);
                long copy = offtin(buf, 8);
                long seek = offtin(buf, 16);
                // Example: add=100 at newPos 0 with newSize 80 is rejected here, so the read below
                // never writes past newData.
                if (add < 0 || copy < 0 || newPos + add > newSize) {
                    return 1;
                }
                // Diff bytes are added to the old bytes at the same position.
                readFully(diff, newData, newPos, (int) add);
                for (int i = 0; i < add; i++) {
                    // After a seek, oldPos may be negative or past the end of the old file.
                    // Positions outside the old data leave the diff byte as it is, the same as
                    // adding zero.
                    if (oldPos + i >= 0 && oldPos + i < oldData.length) {
                        // Byte addition wraps modulo 256, so a difference of -1 applied to old
                        // byte 0 yields 0xFF.
                        newData[newPos + i] += oldData[oldPos + i];
                    }
                }
                newPos += add;
                oldPos += add;
                if (newPos + copy > newSize) {
                    return 1;
                }
                // Extra bytes are copied as they are.
                readFully(extra, newData, newPos, (int) copy);
                newPos += copy;
                // seek may be negative, which moves back in the old file before the next add
                // section.
                oldPos += seek;
            }
            OutputStream out = new FileOutputStream(newApk);
            try {
                out.write(newData);
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        }
    }

    private static InputStream block(byte[] data, long offset, long length) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(data, (int) offset, (int) length));
    }

    /**
     * 8-byte little-endian magnitude with the sign in the top bit.
     */
    private static long offtin(byte[] buf, int offset) {
        // The top bit is masked off before building the magnitude. Example: bytes 05 00 00 00 00
        // 00 00 80 give magnitude 5 with the sign bit set, so the result is -5.
        long y = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[offset + i] & 0xFF);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }

    private static void readFully(InputStream in, byte[] buf, int offset, int length) throws IOException {
        // DataInputStream.readFully keeps reading until length bytes have arrived, since a bzip2
        // stream may return fewer per read. It throws EOFException if the stream ends first.
        new DataInputStream(in).readFully(buf, offset, length);
    }

    private static byte[] readFile(File file) throws IOException {
        // The file length is read once, before reading, and the array holds the entire file.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            readFully(in, data, 0, data.length);
        } finally {
            in.close();
        }
        return data;
    }
}
