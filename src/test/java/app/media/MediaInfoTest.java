/*
 * Round-trips a MediaInfo through a Parcel: it writes the object, rewinds the parcel, reads it
 * back with CREATOR, and checks that the path, size and duration come back unchanged.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picked item's media info passed between screens as a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaInfoTest {

    @Test
    public void parcelKeepsTheDuration() {
        MediaInfo info = new MediaInfo();
        info.setPath("/sdcard/DCIM/clip.mp4");
        info.setSize(2048L);
        info.setDuration(15000L);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be reset to 0 before
        // CREATOR reads the fields back.
        parcel.setDataPosition(0);
        MediaInfo read = MediaInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("/sdcard/DCIM/clip.mp4", read.getPath());
        assertEquals(2048L, read.size);
        assertEquals(15000L, read.duration);
    }
}
