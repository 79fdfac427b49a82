package h.d.c;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Stand-in for the MTOP SDK's finish event (MtopFinishEvent), kept under the scrambled name the
 * code uses; Kga() is getMtopResponse().
 */
public class h_2 {
    public MtopResponse mtopResponse;

    public h_2(MtopResponse response) {
        this.mtopResponse = response;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }

    public MtopResponse Kga() {
        return mtopResponse;
    }
}
