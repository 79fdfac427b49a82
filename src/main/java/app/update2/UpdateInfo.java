/*
 * Mutable holder for one update, filled by DefaultUpgradeHandler and read by UpdateManager.
 */
package app.update2;

public class UpdateInfo {
    public String url;
    public String action;
    public String md5;
    public String size;
    public String name;
    public String info;
    public String version;
    public String updateType;
    public String patchUrl;
    public String patchInfo;
}
