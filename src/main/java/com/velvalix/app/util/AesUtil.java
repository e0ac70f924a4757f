/*
 * Encrypts and decrypts strings with AES, using the key string's bytes directly as the key.
 * encrypt turns text into Base64 ciphertext, and decrypt reverses this. Both go through the
 * byte-level methods, which use ECB mode with PKCS5 padding unless another transformation name is
 * given. Text and key bytes use the platform default charset on both sides.
 */
package com.velvalix.app.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static String encrypt(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The byte length of the key string sets the AES variant. 16, 24 or 32 bytes select
        // AES-128, 192 or 256, and any other length makes cipher init throw InvalidKeyException.
        Key aesKey = buildKey(key.getBytes());
        byte[] bytes = encryptBytes(data.getBytes(), aesKey);
        // PKCS5 padding always adds 1 to 16 bytes. So 5 bytes of text become one 16-byte block and
        // 16 bytes become 32 bytes, before Base64 encoding.
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static Key buildKey(byte[] enKey) {
        return new SecretKeySpec(enKey, "AES");
    }

    public static byte[] encryptBytes(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptBytes(data, key, "AES/ECB/PKCS5Padding");
    }

    public static byte[] encryptBytes(byte[] data, Key key, String AESCode) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = null;
        // A new Cipher is created on every call, so calls share no cipher state.
        cipher = Cipher.getInstance(AESCode);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static String decrypt(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key aesKey = buildKey(key.getBytes());
        // Malformed Base64 throws IllegalArgumentException. A wrong key or damaged ciphertext
        // usually fails in doFinal with BadPaddingException.
        byte[] bytes = Base64.getDecoder().decode(data);
        return new String(decryptBytes(bytes, aesKey));
    }

    public static byte[] decryptBytes(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decryptBytes(data, key, "AES/ECB/PKCS5Padding");
    }

    /**
     * Needs the same transformation name that was used to encrypt.
     */
    public static byte[] decryptBytes(byte[] data, Key key, String AESCode) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = null;
        cipher = Cipher.getInstance(AESCode);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
