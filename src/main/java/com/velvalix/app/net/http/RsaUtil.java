/*
 * Creates and checks SHA-256 RSA signatures over a string, with keys supplied as Base64 text. sign
 * reads a PKCS#8 private key and returns the signature in Base64. verify reads an X.509 public key
 * and checks a Base64 signature against the content. The two key helpers read the whole stream,
 * Base64-decode it, and pass the bytes to a KeyFactory for the named algorithm.
 */
package com.velvalix.app.net.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.xutils.common.util.IOUtil;

public class RsaUtil {

    /**
     * <p>
     * 获取签名
     * </p>
     */
    public static String sign(String content, String priKey, String ecoding) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // The key string must be the bare Base64 of the PKCS#8 bytes; PEM header lines are not
        // removed here.
        PrivateKey pk = getPrivateKey("RSA", new ByteArrayInputStream(priKey.getBytes()));
        java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
        signature.initSign(pk);
        // A null or empty encoding falls back to the platform default charset. verify has to be
        // given the same encoding, or non-ASCII content produces different bytes and the check
        // fails.
        if (TextUtils.isEmpty(ecoding)) {
            signature.update(content.getBytes());
        } else {
            signature.update(content.getBytes(ecoding));
        }
        // java.util.Base64 writes the signature as one line with no line breaks.
        return java.util.Base64.getEncoder().encodeToString(signature.sign());
    }

    /**
     * <p>
     * 获取公钥
     * </p>
     */
    public static PublicKey getPublicKey(String algorithm, InputStream ins) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        byte[] encodedKey = Base64.decode(IOUtil.readBytes(ins), Base64.DEFAULT);
        return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
    }

    /**
     * <p>
     * 验证签名
     * </p>
     */
    public static boolean verify(String content, String signStr, String pulKey, String ecoding)
            throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        PublicKey pk = getPublicKey("RSA", new ByteArrayInputStream(pulKey.getBytes()));
        java.security.Signature signature = java.security.Signature.getInstance("SHA256WithRSA");
        signature.initVerify(pk);
        if (TextUtils.isEmpty(ecoding)) {
            signature.update(content.getBytes());
        } else {
            signature.update(content.getBytes(ecoding));
        }
        // Returns false for a well-formed signature that does not match. A malformed key or
        // malformed signature throws instead.
        return signature.verify(Base64.decode(signStr.getBytes(), Base64.DEFAULT));
    }

    /**
     * <p>
     * 获取私钥
     * </p>
     */
    public static PrivateKey getPrivateKey(String algorithm, InputStream ins) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        PrivateKey privateKey = null;
        // Returns null instead of throwing when the stream is null or the algorithm is empty, so
        // callers other than sign have to check for null.
        if (ins == null || TextUtils.isEmpty(algorithm)) {
            return privateKey;
        }
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        byte[] encodedKey = Base64.decode(IOUtil.readBytes(ins), Base64.DEFAULT);
        privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
        return privateKey;
    }
}
