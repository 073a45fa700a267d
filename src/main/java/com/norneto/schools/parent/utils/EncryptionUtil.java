package com.norneto.schools.parent.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values sent to the school server (passwords, redirect contexts) with 3DES
 * (DESede/ECB/PKCS5Padding) under KEY, and returns the cipher text as standard Base64 without line
 * breaks. The server decrypts with the same key.
 */
public class EncryptionUtil {

    /**
     * The shared 24-byte DESede key (UTF-8 bytes of this text).
     */
    public static final String KEY = "NornetoSchoolsAppKey2468";

    public static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Null stays null. A failure of the cipher is reported as an IllegalStateException.
     */
    public static String encrypt3des(String value) {
        if (value == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "DESede"));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to encrypt value", e);
        }
    }
}
