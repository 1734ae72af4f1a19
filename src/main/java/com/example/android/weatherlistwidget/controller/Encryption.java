/*
 * Encrypts and decrypts strings with a symmetric cipher and carries the ciphertext as Base64 text.
 * Both directions build the key from the fixed key field, encoded with charsetName. The charset,
 * algorithm and Base64 mode set through the setters must be the same at encryption and decryption
 * time, or decrypt returns an empty string.
 */
package com.example.android.weatherlistwidget.controller;

import android.annotation.SuppressLint;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Encryption {
    private String charsetName = "UTF-8";
    private String algorithm  = "DES";
    private final String key = "msgr2015";
    @SuppressLint("InlinedApi")
    private int base64Mode = android.util.Base64.DEFAULT;

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public int getBase64Mode() {
        return base64Mode;
    }

    public void setBase64Mode(int base64Mode) {
        this.base64Mode = base64Mode;
    }

    public String encrypt(String message) {
        if (message == null)
            return null;

        byte[] srcBytes = null;
        byte[] encrypted = null;

        String encode = null;

        try {
            // DESKeySpec uses the first 8 bytes of the array and throws if there are fewer, which
            // lands in the catch below.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(charsetName));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            SecretKey keySpecification = keyFactory.generateSecret(keySpec);
            srcBytes = message.getBytes(charsetName);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, keySpecification);
            
            encrypted = cipher.doFinal(srcBytes);
            // Base64.DEFAULT wraps long output and ends it with a line break, so decode must use a
            // compatible mode.
            encode = Base64.encodeToString(encrypted, base64Mode);

        } catch (Exception e) {

            e.printStackTrace();

            // On any failure encrypt returns an empty string, while a null message returns null.
            encode = "";
        }
        return encode;
    }

    public String decrypt(String message) {
        // Null input and any decoding or cipher failure both give an empty string, so callers
        // cannot tell a failed decrypt from an empty plaintext.
        if (message == null)
            return "";

        byte[] decrypted = null;
        String result = "";

        try {

            byte[] encrypted = Base64.decode(message, base64Mode);

            DESKeySpec keySpec = new DESKeySpec(key.getBytes(charsetName));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            SecretKey keySpecification = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpecification);

            decrypted = (cipher.doFinal(encrypted));

            result = new String(decrypted, charsetName);

        } catch (Exception e) {
        }
        return result;
    }
}
