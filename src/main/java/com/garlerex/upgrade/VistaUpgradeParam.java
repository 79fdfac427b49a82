/*
 * Plain holder for an upgrade's version, URL, MD5 and 7z flag.
 */
package com.garlerex.upgrade;

public class VistaUpgradeParam {
    public String version;
    public String url;
    public String md5;
    public boolean is7zip;
}
