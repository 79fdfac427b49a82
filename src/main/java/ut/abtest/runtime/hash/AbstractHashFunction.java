/*
 * Supplies the convenience hashing entry points on top of two abstract operations, hashing a byte
 * range and creating a hasher. Whole arrays delegate to the range form, while objects and buffers
 * are fed through a fresh hasher.
 */
package ut.abtest.runtime.hash;

import com.alibaba.ut.abtest.internal.util.PreconditionUtils;
import com.alibaba.ut.abtest.internal.util.hash.Funnel;
import com.alibaba.ut.abtest.internal.util.hash.HashCode;
import com.alibaba.ut.abtest.internal.util.hash.HashFunction;
import com.alibaba.ut.abtest.internal.util.hash.Hasher;

import java.nio.ByteBuffer;

public abstract class AbstractHashFunction implements HashFunction {
    public HashCode hashBytes(byte[] input) {
        return hashBytes(input, 0, input.length);
    }

    public abstract HashCode hashBytes(byte[] input, int offset, int length);

    public <T> HashCode hashObject(T instance, Funnel<? super T> funnel) {
        return newHasher().putObject(instance, funnel).hash();
    }

    public Hasher newHasher(int expectedInputSize) {
        // The size hint is only checked, and a negative value fails; otherwise it is not used.
        PreconditionUtils.checkArgument(expectedInputSize >= 0, "expectedInputSize must be >= 0 but was %s", Integer.valueOf(expectedInputSize));
        return newHasher();
    }

    public HashCode hashBytes(ByteBuffer input) {
        return newHasher(input.remaining()).putBytes(input).hash();
    }
}
