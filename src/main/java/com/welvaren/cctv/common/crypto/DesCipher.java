/*
 * Builds two javax.crypto ciphers once from the same key, one to encrypt and one to decrypt. It
 * converts between UTF-8 text and Base64 cipher text. Every failure, from key setup to decoding,
 * surfaces as DesException.
 */
package com.welvaren.cctv.common.crypto;

import android.util.Base64;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Encrypts strings with DES or DESede (the key is the first 8 or 24 bytes of the key string's UTF-8
 * form); the cipher text is Base64 so it fits in preferences.
 */
public class DesCipher {
    private final Cipher encryptor;
    private final Cipher decryptor;

    public DesCipher(String algorithm, String key) throws DesException {
        try {
            byte[] raw = key.getBytes("UTF-8");
            // Any algorithm name other than "DES" takes the DESede path. That key spec needs at
            // least 24 key bytes, while DES needs 8, and bytes beyond those are ignored.
            KeySpec spec = "DES".equals(algorithm) ? new DESKeySpec(raw) : new DESedeKeySpec(raw);
            SecretKey secret = SecretKeyFactory.getInstance(algorithm).generateSecret(spec);
            encryptor = Cipher.getInstance(algorithm);
            encryptor.init(Cipher.ENCRYPT_MODE, secret);
            decryptor = Cipher.getInstance(algorithm);
            decryptor.init(Cipher.DECRYPT_MODE, secret);
        } catch (Exception e) {
            throw new DesException(e);
        }
    }

    /**
     * Synchronized because both methods share their Cipher objects, and one Cipher must not serve
     * two threads at once.
     */
    public synchronized String encrypt(String plain) throws DesException {
        try {
            // NO_WRAP keeps the Base64 output on one line, and decrypt reads it back with the same
            // flag.
            return Base64.encodeToString(encryptor.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new DesException(e);
        }
    }

    public synchronized String decrypt(String coded) throws DesException {
        try {
            return new String(decryptor.doFinal(Base64.decode(coded, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            throw new DesException(e);
        }
    }
}
