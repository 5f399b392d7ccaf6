/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using a key from a string's bytes
 * or the class default. The String overloads go through the hex helpers: encrypt turns the cipher
 * output into lowercase hex, and decrypt parses the hex back to bytes before running the cipher.
 * With the same key and default charset, decrypt(encrypt(s)) gives back s.
 */
package com.obbelix.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEcbCipher
{
    private static String defaultKey = "YOUR_AES_KEY";

    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    /**
     * Each byte becomes two lowercase hex digits. A negative byte is shifted into 0–255, so -1
     * becomes 255 and gives "ff". Values below 16 get a leading zero, so 10 gives "0a".
     */
    public static String bytesToHex(byte[] bytes) throws Exception
    {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0, bytesLen = bytes.length; i < bytesLen; i++)
        {
            digital = bytes[i];

            if (digital < 0)
            {
                digital += 256;
            }
            if (digital < 16)
            {
                md5str.append("0");
            }
            md5str.append(Integer.toString(digital, 16));
        }
        return md5str.toString();
    }

    /**
     * Reads the string two characters at a time and parses each pair as base 16, so "0aff" gives
     * {10, -1}. An odd-length string throws when the last pair runs past the end.
     */
    public static byte[] hexToBytes(String hex) throws Exception
    {
        byte[] bts = hex.getBytes();
        int len = bts.length;
        byte[] dest = new byte[len / 2];
        String subStr;
        for (int i = 0; i < len; i += 2)
        {

            subStr = new String(bts, i, 2);
            dest[i / 2] = (byte) Integer.parseInt(subStr, 16);
        }
        return dest;
    }

    /**
     * Both ciphers share one key and are initialized here, so each encrypt or decrypt call is a
     * single doFinal with no per-call setup.
     */
    public AesEcbCipher(String key) throws Exception
    {
        Key aesKey = this.createSecretKey(key.getBytes());
        encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, aesKey);
        decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, aesKey);
    }

    public AesEcbCipher() throws Exception
    {
        this(defaultKey);
    }

    public byte[] encrypt(byte[] data) throws Exception
    {
        return encryptCipher.doFinal(data);
    }

    public String encrypt(String data) throws Exception
    {
        byte[] result = encrypt(data.getBytes());
        return bytesToHex(result);
    }

    public byte[] decrypt(byte[] data) throws Exception
    {
        return decryptCipher.doFinal(data);
    }

    public String decrypt(String data) throws Exception
    {
        byte[] result = decrypt(hexToBytes(data));
        return new String(result);
    }

    private Key createSecretKey(byte[] keyBytes) throws Exception
    {
        return new SecretKeySpec(keyBytes, "AES");
    }
}
