/*
 * Accepts only names ending in lowercase .zip, so null names and .ZIP are rejected.
 */
package app.video.editor.resource;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 压缩文件过滤
 */
public final class ZipFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.endsWith(".zip");
    }
}
