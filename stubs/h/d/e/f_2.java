package h.d.e;

/**
 * Stand-in for the MTOP SDK's request method enum (MethodEnum), kept under the scrambled name the
 * code uses.
 */
public enum f_2 {
    GET,
    POST
}
