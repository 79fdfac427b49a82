package h.d.c;

/**
 * Stand-in for the MTOP SDK's base listener type (MtopListener), kept under the scrambled name the
 * code uses.
 */
public interface j_2 {
}
