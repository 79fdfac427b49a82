package h.a.c;

/**
 * Stand-in for the MTOP SDK's log switch (TBSdkLog), kept under the scrambled name the code uses:
 * Me = setTLogEnabled, b(level) = setLogEnable. It only records the switches.
 */
public class i_2 {
    public enum a_2 {
        DebugEnable,
        NoneEnable
    }

    static boolean tlog;
    static boolean printLog;
    static a_2 level = a_2.NoneEnable;

    public static void Me(boolean enabled) {
        tlog = enabled;
    }

    public static void setPrintLog(boolean enabled) {
        printLog = enabled;
    }

    public static void b(a_2 logLevel) {
        level = logLevel;
    }
}
