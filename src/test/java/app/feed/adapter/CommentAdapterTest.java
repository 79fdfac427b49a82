package app.feed.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feed.model.FeedItem2;
import app.feed.model.FeedPage;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    @Test
    public void commentPageListsCommentsRepliesAndMoreRow() throws Exception {
        JSONObject page = new JSONObject("{\"total\":2,\"next_hash_id\":\"\",\"list\":["
                + "{\"id\":11,\"comment_ucid\":\"u1\",\"comment_nickname\":\"A\",\"content\":\"first\",\"zan_nums\":3,"
                + "\"replies\":{\"total\":3,\"next_hash_id\":\"h2\",\"list\":["
                + "{\"id\":21,\"parent_id\":11,\"comment_ucid\":\"u2\",\"content\":\"reply\"}]}},"
                + "{\"id\":12,\"comment_ucid\":\"u3\",\"content\":\"second\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        CommentAdapter adapter = new CommentAdapter(app, new FeedItem2());

        adapter.addComments(new FeedPage(page));

        // comment, its reply, a "more replies" row (3 replies, 1 shown), then the second comment
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        assertNull(adapter.getItems().get(2).data);
        assertEquals(0, adapter.getItemViewType(3));
        assertEquals(11L, adapter.getCommentId(0));
        assertEquals("reply", adapter.getCommentContent(1));
        assertEquals("h2", adapter.getParentTag(2));
        assertEquals(3, adapter.getCommentCount());
        assertEquals(12L, ((FeedPage.FeedComment) adapter.getItems().get(3).data).getId());
    }
}
