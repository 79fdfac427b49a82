/*
 * Names the response formats, each paired with the lowercase string returned by getValue.
 */
package app.api.model;

public enum ResponseFormat {
    JSON("json"),
    ORIGINALJSON("originaljson");

    public String value;

    ResponseFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
