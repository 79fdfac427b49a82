package h.d.e;

/**
 * Stand-in for the MTOP SDK's environment enum (EnvModeEnum), kept under the scrambled name the
 * code uses. Each environment has its own gateway domain (see h.d.h.h_2).
 */
public enum c_2 {
    ONLINE,
    PREPARE,
    TEST
}
