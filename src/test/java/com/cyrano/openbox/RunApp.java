package com.cyrano.openbox;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() that runs {@link LaunchApp} with Robolectric's runner, outside Surefire. */
public final class RunApp {
    private RunApp() {}

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("RunApp: " + (result.wasSuccessful() ? "OK" : "FAILED") + " in " + result.getRunTime() + " ms");
        // Robolectric leaves its non-daemon "SDK 35 Main Thread" running; exec:java would wait for it
        // forever, so end the JVM here (under exec:java this ends Maven too, with this exit code).
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

