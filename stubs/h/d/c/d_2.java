package h.d.c;

/**
 * Stand-in for the MTOP SDK's finish listener (MtopFinishListener), kept under the scrambled name
 * the code uses.
 */
public interface d_2 extends j_2 {
    void onFinished(h_2 event, Object context);
}
