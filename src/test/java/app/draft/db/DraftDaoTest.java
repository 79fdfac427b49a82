/*
 * Checks DraftDao's round trip on a fresh LocalDatabase. A type-1 draft is inserted under biz and
 * user. It comes back from queryDrafts with the type list [1], the biz list ["biz"], the user and
 * the arguments 0 and 10. Another user does not see it, and it is gone after deleteDrafts by its
 * id, 42.
 */
package app.draft.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache.CacheDirs;
import app.media2.VideoDraft;
import app.storage2.LocalDatabase;

@RunWith(RobolectricTestRunner.class)
public class DraftDaoTest {

    @Test
    public void savedDraftLoadsBackAndDeletes() {
        DraftDao dao = new LocalDatabase().getTables();
        VideoDraft draft = new VideoDraft();
        draft.setDraftId(42L);
        draft.setType(1);
        draft.setFileName("/sdcard/clip.mp4");
        // a draft is listed only while its directory exists
        assertTrue(new File(CacheDirs.getDraftDir(), "42").mkdirs() || new File(CacheDirs.getDraftDir(), "42").isDirectory());

        dao.insertDraft("biz", "user", draft);
        List<VideoDraft> drafts = dao.queryDrafts(Collections.singletonList(1), Collections.singletonList("biz"), "user", 0, 10);
        assertEquals(1, drafts.size());
        assertEquals(42L, drafts.get(0).getDraftId());
        assertEquals("/sdcard/clip.mp4", drafts.get(0).getFileName());

        // another user sees nothing
        assertEquals(0, dao.queryDrafts(Collections.singletonList(1), Collections.singletonList("biz"), "other", 0, 10).size());

        dao.deleteDrafts(Collections.singletonList(42L));
        assertEquals(0, dao.queryDrafts(Collections.singletonList(1), Collections.singletonList("biz"), "user", 0, 10).size());
    }
}
