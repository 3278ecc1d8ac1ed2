/*
 * Computes a file's MD5 digest by streaming it through a DigestInputStream and returns it as a
 * lowercase hex string built by byteArrayToHex.
 */
package com.quavovio.monitor.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5FileUtil {
    /**
     * Function: to calculate the md5 of a file
     */
    public static String fileMD5(String fileName) throws IOException {
        FileInputStream fis = null;
        DigestInputStream dis= null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(fileName);
            dis = new DigestInputStream(fis, md5);
            byte[] buffer = new byte[256 * 1024];	// read 256K per time
            while (dis.read(buffer) > 0);
            md5 = dis.getMessageDigest();

            // bytes to hex
            return byteArrayToHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            // Null means no MD5 provider is available; a missing or unreadable file throws
            // IOException instead.
            return null;
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
    }

    public static String byteArrayToHex(byte[] b) {
        char hexDigit[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        char[] out = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            byte c = b[i];
            // The byte is sign-extended to int before the shift, so the mask keeps just the high
            // nibble: 0xAB becomes 0xFFFFFFAB, then >>> 4 and & 0x0F give 0xA, which maps to 'A'
            // and ends up as "ab" after toLowerCase.
            out[i * 2] = hexDigit[(c >>> 4) & 0x0F];
            out[i * 2 + 1] = hexDigit[c & 0x0F];
        }
        return new String(out).toLowerCase();
    }
}
