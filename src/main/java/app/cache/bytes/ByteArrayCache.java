/*
 * Pools byte arrays by using ObjectPool with its element type fixed to byte[], adding no members.
 */
package app.cache.bytes;

import app.graphics.pool.ObjectPool;

public class ByteArrayCache extends ObjectPool<byte[]> {
}
