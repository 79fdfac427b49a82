/*
 * Contract for a named module that is told about a crash, optionally with an immediate-send flag.
 */
package app.property;

/**
 * A named crash-handling module.
 */
public interface CrashModule {

    void onCrash(CrashInfo crashInfo);

    void onCrashWithFlag(boolean sendImmediately, CrashInfo crashInfo);

    String getName();
}
