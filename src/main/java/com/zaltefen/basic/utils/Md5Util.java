/*
 * Computes the MD5 digest of a file or stream as a 32-character lowercase hex string, or returns
 * null when reading or hashing fails. getFileMd5 opens the file and hands the stream to
 * getStreamMd5, which reads it in chunks and passes the 16-byte digest to bytesToHex.
 */
package com.zaltefen.basic.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    private static final char HEX_CHARS[] = "0123456789abcdef".toCharArray();
    private static Md5Util instance;
    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private Md5Util() {
    }

    /**
     * Creates a new instance on every call and stores it in the static field, which therefore
     * holds the most recent one.
     */
    public static Md5Util getInstance() {
        try {
            instance = new Md5Util();
            return instance;
        } catch (Exception e) {

        }
        return null;
    }

    public String getFileMd5(String filePath) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            value = getStreamMd5(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public String getStreamMd5(InputStream in) {
        BufferedInputStream bi = null;
        int length = 1024;
        byte[] bytes = new byte[length];
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            bi = new BufferedInputStream(in);
            // Feeds only the bytes actually read into the digest; closing the buffered stream also
            // closes the caller's stream.
            while ((length = bi.read(bytes)) > 0) {
                md5.update(bytes, 0, length);
            }
            bi.close();
            byte[] md5Bytes = md5.digest();
            result = bytesToHex(md5Bytes);
        } catch (Exception e) {
            if (bi != null) {
                try {
                    bi.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        return result;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Each byte becomes two hex digits, high nibble first; masking keeps negative bytes in
            // range, e.g. (byte) 0xA5 gives 'a' then '5'.
            ret.append(hexDigits[(aByte & 0xf0) >>> 4]);
            ret.append(hexDigits[aByte & 0x0f]);
        }
        return ret.toString();
    }


}
