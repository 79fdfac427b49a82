/*
 * Holds one filter entry; thumb and background carry full cache paths, or empty when the table
 * entry is empty.
 */
package app.filter;

public class FilterItem {
    public String fid;
    public String name;
    public String thumb;
    public String background;

    public FilterItem(String fid, String name, String thumb, String background) {
        this.fid = fid;
        this.name = name;
        this.thumb = thumb;
        this.background = background;
    }
}
