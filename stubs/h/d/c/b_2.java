package h.d.c;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Stand-in for the MTOP SDK's cache event (MtopCacheEvent), kept under the scrambled name the code
 * uses.
 */
public class b_2 extends h_2 {
    public b_2(MtopResponse response) {
        super(response);
    }
}
