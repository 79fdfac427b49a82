package h.e;

/**
 * Stand-in for the MTOP SDK's network call handle (mtopsdk.network.Call), kept under the scrambled
 * name the code uses. cancel() stops the HTTP call; a cancelled call reports no result.
 */
public interface c_2 {
    void cancel();

    boolean isCanceled();
}
