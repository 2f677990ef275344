/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): files on the sdcard, assets, and the
 *  cipher of the saved-accounts file (AES with a constant key, Base64 text). */
package com.startobj.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SOFileUtil {
    private static final byte[] KEY = "msdk-accounts-16".getBytes(StandardCharsets.UTF_8);

    /** external storage / folder / name */
    public static String obtainFilePath(Context context, String folder, String name) {
        return Environment.getExternalStorageDirectory() + File.separator + folder + File.separator + name;
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    public static String readFileSdcardFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFileSdcardFile(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** Trimmed content of the asset, "" when it is missing. */
    public static String getFromAssets(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) {
        return new String(cipher(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] cipher(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
