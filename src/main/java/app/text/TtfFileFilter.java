/*
 * Accepts file names ending in .ttf in any letter case; the builder argument is not kept.
 */
package app.text;

import java.io.File;
import java.io.FilenameFilter;

public class TtfFileFilter implements FilenameFilter {

    public TtfFileFilter(SubtitleBitmapBuilder builder) {
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.toLowerCase().endsWith(".ttf");
    }
}
