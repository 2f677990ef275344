/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): md5 and random accounts. */
package com.startobj.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SOStringUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Lower-case hex md5 of the UTF-8 bytes. */
    public static String Md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {prefix + 8 random digits, 8-character random password}. */
    public static String[] creatRandomAccount(String prefix) {
        return new String[]{(prefix == null ? "" : prefix) + random("0123456789", 8),
                random("abcdefghijkmnpqrstuvwxyz23456789", 8)};
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }
}
