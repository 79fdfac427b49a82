/*
 * Builds a hasher's typed put methods from putByte and the abstract byte-range, char, int and long
 * methods, and each method returns this so that calls can chain. Floating values go in as their
 * raw bits, while text goes in either char by char or as encoded bytes.
 */
package ut.abtest.runtime.hash;

import com.alibaba.ut.abtest.internal.util.hash.Funnel;
import com.alibaba.ut.abtest.internal.util.hash.Hasher;

import java.nio.charset.Charset;

public abstract class AbstractHasher implements Hasher {
    public <T> Hasher putObject(T instance, Funnel<? super T> funnel) {
        funnel.funnel(instance, this);
        return this;
    }

    public Hasher putBytes(byte[] bytes) {
        putBytes(bytes, 0, bytes.length);
        return this;
    }

    public abstract Hasher putBytes(byte[] bytes, int offset, int length);

    public abstract Hasher putChar(char c);

    public abstract Hasher putInt(int i);

    public abstract Hasher putLong(long l);

    public Hasher putUnencodedChars(CharSequence charSequence) {
        int len = charSequence.length();
        for (int i = 0; i < len; i++) {
            putChar(charSequence.charAt(i));
        }
        return this;
    }

    public Hasher putShort(short s) {
        // Low byte first: for s = 0x1234, the byte 0x34 is fed and then 0x12.
        putByte((byte) s);
        putByte((byte) (s >>> 8));
        return this;
    }

    public final Hasher putBoolean(boolean b) {
        return putByte(b ? (byte) 1 : (byte) 0);
    }

    public final Hasher putDouble(double d) {
        // Raw bits keep different NaN bit patterns distinct instead of folding them into one
        // canonical value.
        putLong(Double.doubleToRawLongBits(d));
        return this;
    }

    public final Hasher putFloat(float f) {
        putInt(Float.floatToRawIntBits(f));
        return this;
    }

    public Hasher putString(CharSequence charSequence, Charset charset) {
        // The bytes depend on the charset, so the same text can hash differently under different
        // charsets.
        byte[] bytes = charSequence.toString().getBytes(charset);
        putBytes(bytes);
        return this;
    }
}
