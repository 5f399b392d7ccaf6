/*
 * Wraps a pair of AES/CBC ciphers with PKCS7 padding, built from the bytes of a string key and an
 * optional string IV. The constructor initializes both ciphers once. Each encrypt call runs
 * doFinal on the encrypting cipher, so every call produces a complete ciphertext from the same
 * starting state.
 */
package com.obbelix.util;

import android.annotation.SuppressLint;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcCipher
{

    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    @SuppressLint("TrulyRandom")
    public AesCbcCipher(String key, String iv) throws Exception
    {
        // The key is the string's bytes in the platform default charset; AES accepts 16, 24 or 32
        // bytes, and Cipher.init throws for any other length.
        Key aesKey = this.createSecretKey(key.getBytes());
        encryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        decryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        if (iv != null)
        {
            // The IV bytes must be 16 long for AES in CBC mode, or init throws.
            AlgorithmParameterSpec spec = new IvParameterSpec(iv.getBytes());
            encryptCipher.init(Cipher.ENCRYPT_MODE, aesKey, spec);
            decryptCipher.init(Cipher.DECRYPT_MODE, aesKey, spec);
        }
        else
        {
            encryptCipher.init(Cipher.ENCRYPT_MODE, aesKey);
            // Without an IV, the encrypting cipher generates its own parameters, and the
            // decrypting cipher is initialized with those same parameters so both use one IV.
            decryptCipher.init(Cipher.DECRYPT_MODE, aesKey, encryptCipher.getParameters());
        }
    }

    public byte[] encrypt(byte[] data) throws Exception
    {
        return encryptCipher.doFinal(data);
    }

    public byte[] encrypt(String data) throws Exception
    {
        return encrypt(data.getBytes());
    }

    private Key createSecretKey(byte[] keyBytes) throws Exception
    {
        return new SecretKeySpec(keyBytes, "AES");
    }
}
