/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key from the
 * caller and a fixed IV. Before encryption the payload gets a 16-byte header whose first four
 * bytes hold its length in little-endian order. Decryption checks that length and strips the
 * header. Both public operations log any failure and return null.
 */
package app.stat.util;

import android.support.annotation.Nullable;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
    /**
     * The same 16-byte IV is used for every cipher, which is one AES block as CBC requires.
     */
    private static final byte[] ENCRYPT_IV = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    public static void writeIntLe(byte[] array, int offset, int value) {
        array[offset] = (byte)((value >> 0) & 0xff);
        array[offset + 1] = (byte)((value >> 8) & 0xff);
        array[offset + 2] = (byte)((value >> 16) & 0xff);
        array[offset + 3] = (byte)((value >> 24) & 0xff);
    }

    public static int readIntLe(byte[] array, int offset) {
        // Each shifted byte is masked so that a negative byte's sign extension cannot leak into
        // higher bits. For example, byte 0x80 contributes 128, not -128.
        return (array[offset] << 0) & 0xff
                | (array[offset + 1] << 8) & 0xff00
                | (array[offset + 2] << 16) & 0xff0000
                | (array[offset + 3] << 24) & 0xff000000;
    }

    @Nullable
    public static byte[] encrypt(byte[] input, byte[] cipherKey) {
        try {
            Cipher cipher = createCipher(cipherKey, Cipher.ENCRYPT_MODE);

            byte[] paddedInput = prependHeader(input);
            byte[] output = cipher.doFinal(paddedInput);

            return output;
        } catch (Exception e) {
            Log.e("StatEncryptHelper", "", e);
            return null;
        }
    }

    @Nullable
    public static byte[] decrypt(byte[] input, byte[] cipherKey) {
        try {
            Cipher cipher = createCipher(cipherKey, Cipher.DECRYPT_MODE);

            byte[] output = cipher.doFinal(input);

            // verify data length
            if (output == null || output.length != 16 + readIntLe(output, 0)) {
                return null;
            }

            byte[] data = new byte[output.length - 16];
            System.arraycopy(output, 16, data, 0, data.length);

            return data;
        } catch (Exception e) {
            Log.e("StatDecryptHelper", "", e);
            return null;
        }
    }

    public static Cipher createCipher(byte[] cipherKey, int opMode)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException,
            InvalidKeyException {
        IvParameterSpec ivParamSpec = new IvParameterSpec(ENCRYPT_IV);
        SecretKeySpec keySpec = new SecretKeySpec(cipherKey, "AES");
        // The key must be 16, 24 or 32 bytes long. Any other length makes init throw, so encrypt
        // or decrypt returns null.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(opMode, keySpec, ivParamSpec);
        return cipher;
    }

    public static byte[] prependHeader(byte[] input) {
        // Example: 5 input bytes give a 21-byte plaintext starting 05 00 00 00, which PKCS5 pads
        // to 32 bytes of ciphertext.
        byte[] data = new byte[16 + input.length];

        writeIntLe(data, 0, input.length);
        for (int n = 4; n < 16; n++) {
            data[n] = 0;
        }
        System.arraycopy(input, 0, data, 16, input.length);
        return data;
    }
}
