package h.d.c;

/**
 * Stand-in for the MTOP SDK's header listener (MtopHeaderListener), kept under the scrambled name
 * the code uses.
 */
public interface e_2 extends j_2 {
    void onHeader(i_2 event, Object context);
}
