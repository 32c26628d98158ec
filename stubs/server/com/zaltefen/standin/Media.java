package com.zaltefen.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the stand-in game server: the files its replies point at, made in memory. Avatars are small
 * one-colour PNGs (the colour follows the name), song audio is a short plain tone as an 8-bit mono WAV.
 */
final class Media {

    private Media() {
    }

    /** A 16x16 PNG in one colour picked from the key. */
    static byte[] avatar(String key) {
        int rgb = StandInServer.md5(key).hashCode() & 0xffffff;
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1), 0, 7);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, size);
        putInt(ihdr, 4, size);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // truecolour
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A plain sine tone of the given pitch and length, 8 kHz 8-bit mono WAV. */
    static byte[] tone(int hz, int millis) {
        int rate = 8000;
        int n = rate * millis / 1000;
        byte[] wav = new byte[44 + n];
        ascii(wav, 0, "RIFF");
        putIntLe(wav, 4, 36 + n);
        ascii(wav, 8, "WAVE");
        ascii(wav, 12, "fmt ");
        putIntLe(wav, 16, 16);
        wav[20] = 1; // PCM
        wav[22] = 1; // mono
        putIntLe(wav, 24, rate);
        putIntLe(wav, 28, rate); // bytes per second
        wav[32] = 1; // block align
        wav[34] = 8; // bits per sample
        ascii(wav, 36, "data");
        putIntLe(wav, 40, n);
        for (int i = 0; i < n; i++) {
            wav[44 + i] = (byte) (128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return wav;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void putIntLe(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
        b[at + 2] = (byte) (v >>> 16);
        b[at + 3] = (byte) (v >>> 24);
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }
}
