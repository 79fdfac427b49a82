package anet.channel.util;

/**
 * Stand-in for the network library's log switch (anet.channel.util.ALog); it only records the
 * switches.
 */
public class ALog {
    static boolean useTlog;
    static boolean printLog;

    public static void setUseTlog(boolean on) {
        useTlog = on;
    }

    public static void setPrintLog(boolean on) {
        printLog = on;
    }
}
