package app.net.request;

public class ServerConfig {
    public static boolean testMode;
    /** Set from the app's settings to point the REST calls at another server, such as this machine. */
    public static String baseUrl;

    public static String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        // testMode selects the plain-HTTP test host instead of the HTTPS host.
        return testMode ? "http://test.api.example" : "https://api.example";
    }

    public static void setTestMode(boolean testMode) {
        ServerConfig.testMode = testMode;
    }

    public static void setBaseUrl(String baseUrl) {
        ServerConfig.baseUrl = baseUrl;
    }
}
