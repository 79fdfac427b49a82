package h.d.c;

/**
 * Stand-in for the MTOP SDK's handle of an async request (ApiID); getCall() gives the call to cancel.
 */
public class a_2 {
    private final h.e.c_2 call;

    public a_2(h.e.c_2 call) {
        this.call = call;
    }

    public h.e.c_2 getCall() {
        return call;
    }
}
