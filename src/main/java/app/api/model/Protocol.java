/*
 * Maps each protocol constant to its URL prefix, including the colon and slashes.
 */
package app.api.model;

public enum Protocol {
    HTTP("http://"),
    HTTPSECURE("https://");

    public String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return this.protocol;
    }
}
