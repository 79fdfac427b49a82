/*
 * Fixed app directories under the storage root. Loading the class creates the video, image and
 * cache directories if absent, without checking whether mkdirs succeeds.
 */
package app.share;

import app.util3.StorageUtils;

import java.io.File;

public class StoragePaths {

    public static String ROOT = StorageUtils.getStorageRoot() + "/GuTao";

    public static String videoDir = ROOT + "/Video";

    public static String IMAGE = ROOT + "/Image";

    public static String cacheDir = ROOT + "/Cache";

    static {
        // mkdirs also creates ROOT as a parent, so ROOT needs no step of its own.
        File file = new File(videoDir);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(IMAGE);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(cacheDir);
        if(!file.exists()){
            file.mkdirs();
        }
    }
}
