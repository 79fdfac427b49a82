/*
 * Lists API groups, each paired with a lowercase string returned by getValue.
 */
package app.api.model;

public enum ApiGroup {
    ISV_OPEN_API("isv_open_api");

    public String value;

    ApiGroup(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
