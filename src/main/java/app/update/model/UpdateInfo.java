/*
 * Plain holder of string fields describing one available update package.
 */
package app.update.model;

public class UpdateInfo {
	public String version;
	public String url;
	public String size;
	public String info;
	public String name;
	public String md5;
	public String channel;
	public String packageName;
	public String releaseDate;
}
