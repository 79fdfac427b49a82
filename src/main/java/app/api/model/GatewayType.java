/*
 * Two gateway kinds, each paired with the string returned by getValue.
 */
package app.api.model;

public enum GatewayType {
    GW_INNER("gw"), // Mtop内网站点
    GW_OPEN("gw-open"); // Mtop外网站点

    public String value;

    GatewayType(String value){this.value = value;}

    public String  getValue() {return value;}
}
