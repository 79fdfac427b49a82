package h.d.c;

/**
 * Stand-in for the MTOP SDK's cache listener (MtopCacheListener), kept under the scrambled name the
 * code uses. The stand-in keeps no response cache, so it is never called.
 */
public interface c_2 extends j_2 {
    void onCached(b_2 event, Object context);
}
