/*
 * Checks that DownloadStorage keeps what one thread saves while another thread removes earlier
 * entries from the same save dir through the static remove. Fifty old entries are saved first.
 * Then a remover thread deletes them while the test thread saves fifty new ones. After the join,
 * load must return exactly the new vids, in the order they were saved.
 */
package app.download;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.download.DownloadStorage;

/** The saved download list of one save dir. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStorageTest {

    /**
     * Builds an entry that differs from the others only by vid, since quality and format are
     * fixed; vid alone tells the old and new entries apart.
     */
    private static DownloadInfo info(String vid) {
        DownloadInfo info = new DownloadInfo();
        info.setVid(vid);
        info.setQuality("HD");
        info.setFormat("mp4");
        return info;
    }

    @Test
    public void removingOldDownloadsWhileNewOnesAreSavedKeepsTheNewOnes() throws Exception {
        String dir = Files.createTempDirectory("downloads").toString();
        DownloadStorage storage = new DownloadStorage(dir);
        for (int i = 0; i < 50; i++) {
            storage.save(info("old" + i));
        }
        // the user deletes the old downloads while new ones are recorded
        Thread remover = new Thread(() -> {
            for (int i = 0; i < 50; i++) {
                DownloadStorage.remove(info("old" + i), dir);
            }
        });
        remover.start();
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            storage.save(info("new" + i));
            saved.add("new" + i);
        }
        // Joining before load makes every removal finish first, so any old entry still present
        // breaks the order-sensitive list comparison below.
        remover.join();

        List<String> stored = new ArrayList<>();
        for (DownloadInfo info : storage.load()) {
            stored.add(info.getVid());
        }
        assertEquals(saved, stored);
    }
}
