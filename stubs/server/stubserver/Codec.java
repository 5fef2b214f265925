package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server (see StandInServer): what the server decodes from the
 * app's bodies. Passwords come Triple-DES encrypted as the app's DESedeUtil writes them; day
 * records, routes and steps come in ByteDataUtil's big-endian byte layout.
 */
final class Codec {

    private Codec() {
    }

    /**
     * Decrypts DESedeUtil.encryptMode(key, text): key = the key string's UTF-8 bytes in 24 bytes,
     * DESede/ECB/PKCS5Padding, lowercase hex. Null when the value does not decrypt with that key.
     */
    static String desDecrypt(String key, String hex) {
        try {
            byte[] k = new byte[24];
            byte[] kb = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(kb, 0, k, 0, Math.min(24, kb.length));
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return new String(c.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The 26-byte head of a day record: version short, date long, steps, calories, mileage, goal
     * (ints). Returns {date, steps, calories, mileage, goal}, or null for a shorter body.
     */
    static long[] dayHead(byte[] day) {
        if (day == null || day.length < 26) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(day);
        b.getShort();
        return new long[] {b.getLong(), b.getInt(), b.getInt(), b.getInt(), b.getInt()};
    }

    /** Time (epoch seconds) of a route's first point: 12 bytes a point, lat, lng, time as ints. */
    static long routeStart(byte[] route) {
        if (route == null || route.length < 12 || route.length % 12 != 0) {
            return 0;
        }
        return ByteBuffer.wrap(route).getInt(8) & 0xffffffffL;
    }

    /** Steps in a step body: a start time long, then one signed byte a 30 s. */
    static int stepTotal(byte[] steps) {
        int sum = 0;
        for (int i = 8; steps != null && i < steps.length; i++) {
            sum += steps[i];
        }
        return sum;
    }

    /** A small PNG of one colour taken from the text, standing in for an operator's picture. */
    static byte[] png(String text) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(text.hashCode()).getRGB();
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
