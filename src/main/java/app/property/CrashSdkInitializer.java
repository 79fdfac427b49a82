/*
 * Reads two boolean settings, both defaulting to true, to prepare crash support. When finalize
 * faking is on, the constructor creates the finalize hook and adds a crash listener to the hub.
 * enable then installs that hook and, below API level 21, also turns off JIT compilation, so it
 * must run after construction.
 */
package app.property;

import android.content.Context;
import android.os.Build;

import app.thread.filter.FinalizeCrashListener;
import app.crash.sdk.core.hook.FinalizeHook;
import jit.JitController;

/**
 * Holds the SDK configuration and, depending on it, installs the finalize hook
 * and disables JIT compilation.
 */
public class CrashSdkInitializer {

    public Context mContext;
    public SdkConfiguration mConfiguration;
    public CrashHandlerHub crashHub;
    public FinalizeHook finalizeHook;

    public CrashSdkInitializer(Context context, SdkConfiguration configuration, CrashHandlerHub crashHub) {
        this.mContext = context;
        this.mConfiguration = configuration;
        this.crashHub = crashHub;

        if (mConfiguration.getBoolean("Configuration.enableFinalizeFake", true)) {
            this.finalizeHook = new FinalizeHook();
            this.crashHub.addListener(new FinalizeCrashListener());
        }
    }

    public void enable() {
        if (mConfiguration.getBoolean("Configuration.disableJitCompilation", true)
                && Build.VERSION.SDK_INT < 21) {
            JitController.disableJitCompilation();
        }
        if (mConfiguration.getBoolean("Configuration.enableFinalizeFake", true)) {
            // finalizeHook is only created when the constructor saw this flag as true, so the flag
            // has to read the same here.
            finalizeHook.install();
        }
    }
}
