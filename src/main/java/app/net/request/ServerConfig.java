package app.net.request;

public class ServerConfig {
    public static boolean testMode;

    public static String getBaseUrl() {
        // testMode selects the plain-HTTP test host instead of the HTTPS host.
        return testMode ? "http://test.api.example" : "https://api.example";
    }

    public static void setTestMode(boolean testMode) {
        ServerConfig.testMode = testMode;
    }
}
