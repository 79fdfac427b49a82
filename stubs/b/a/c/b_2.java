package b.a.c;

/**
 * Stand-in for the network library's global config switch (a scrambled boolean setter that
 * MtopRequestBuilder turns off at start). It only records the switch.
 */
public class b_2 {
    static boolean enabled = true;

    public static void Sb(boolean on) {
        enabled = on;
    }
}
