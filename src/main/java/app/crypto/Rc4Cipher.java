/*
 * Implements the RC4 stream cipher. initState runs the key schedule over a 256-entry permutation.
 * crypt XORs each byte with the keystream in place, advancing the state's x and y indices. XOR
 * with the same keystream undoes itself, so one call both encrypts and decrypts.
 * cryptWithDefaultKey builds a fresh state each time, so every call restarts the keystream.
 */
package app.crypto;

/**
 * RC4 stream cipher with a built-in default key.
 */
public final class Rc4Cipher {
    /**
     * RC4算法的内部状态表S
     */
    private static class Rc4State {
        public int[] state = new int[256];

        public int x;

        public int y;
    }

    private static Rc4State initState(String key) {
        if (key == null) {
            return null;
        }

        Rc4State s = new Rc4State();
        int i, j = 0, k = 0;

        // 将0~255按顺序放入加密密钥表s
        for (i = 0; i < 256; i++) {
            s.state[i] = i;
        }

        s.x = 0;
        s.y = 0;

        try {
            // 生成密钥表s
            for (i = 0; i < 256; i++) {
                // Key characters are cycled through by k; an empty key makes charAt throw, and the
                // catch then returns a null state.
                j = (key.charAt(k) + s.state[i] + j) % 256;
                int tempValue = s.state[i];
                s.state[i] = s.state[j];
                s.state[j] = tempValue;
                k++;
                k %= key.length();
            }
        } catch (Exception e) {
            return null;
        }

        return s;
    }

    public static byte[] cryptWithDefaultKey(byte[] data) {
        if (data == null) {
            return null;
        }

        // 初始化S盒
        Rc4State s = initState(
            "RC4_KEY_PLACEHOLDER");
        if (s == null) {
            return null;
        }

        // 用密钥流加解密数据
        return crypt(data, s);
    }

    /**
     * Overwrites data and advances s, so passing the same s again continues the keystream instead
     * of restarting it.
     */
    public static byte[] crypt(byte[] data, Rc4State s) {
        if (data == null || s == null) {
            return null;
        }

        int x = s.x;
        int y = s.y;

        for (int i = 0; i < data.length; i++) {
            x++;
            x %= 256;
            y = (s.state[x] + y) % 256;
            int tempValue = s.state[x];
            s.state[x] = s.state[y];
            s.state[y] = tempValue;
            int m = (s.state[x] + s.state[y]) % 256;
            data[i] = (byte) (data[i] ^ s.state[m]);
        }

        s.x = x;
        s.y = y;

        return data;
    }

}
