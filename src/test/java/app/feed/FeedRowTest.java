/*
 * Exercises what a signed-in user does from the recommend feed's single video row, against a
 * LocalServer gateway. Each test first calls serveGateway with an answer function, then
 * openVideoRow, which signs in, starts MainActivity and waits for the row. Taps on the row or its
 * dialogs trigger gateway calls; the handler records each one decoded in asks, and asksOf lets a
 * test check the parameters the app sent. waitFor bridges background calls and the main looper by
 * idling in a bounded loop, and closeLauncher destroys the activity after each test.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.account.Session;
import app.card.VideoActionDialog;
import app.comment.dialog.CommentDialog;
import app.comment.dialog.MentionEditDialog;
import app.feed.adapter.FeedAdapter;
import app.login.HomeFragment;
import app.login.MainTabFragment;
import app.login.RecommendFragment;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.R;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a signed-in user does from a video row of the recommend feed: its comment sheet, like, follow, and report from the more menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedRowTest {
    /**
     * The single video row: vid1 by u9, with 5 likes and 1 comment. The tests' expected counts
     * start from these numbers, such as 6 likes after one like and 3 comments after two posts.
     */
    static final String ROW = "{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\",\"video_id\":\"vid1\","
            + "\"ucid\":\"u9\",\"nickname\":\"Nia\",\"title\":\"one\",\"width\":720,\"height\":1280,\"zan_nums\":5,\"comment_nums\":1}]}";
    /**
     * One server serves the whole class, started and stopped by the class hooks; each test swaps
     * in its own /gw/ handler through serveGateway.
     */
    static LocalServer server;

    /**
     * Set by openVideoRow; closeLauncher dereferences it, and each test here calls openVideoRow
     * before anything else.
     */
    private ActivityController<MainActivity> launcher;
    /** The gateway calls the app made, each as its decoded path, query and body. */
    private final List<String> asks = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Closes the launcher, so that it leaves no EventBus subscriber behind for later tests. */
    @After
    public void closeLauncher() {
        launcher.pause().stop().destroy();
    }

    /** Answers the feed list with ROW, the calls answer knows with their data, and every other call with an empty page. */
    private void serveGateway(Function<String, String> answer) {
        server.handle("/gw/", exchange -> {
            // Path, raw query and body are joined with ? and & and then URL-decoded as one string,
            // so form-encoded JSON parameters read as plain text, e.g. "rid":"vid1".
            String ask = URLDecoder.decode(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery()
                    + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            asks.add(ask);
            // The feed list always gets ROW regardless of answer, so every test has its row;
            // answer only ever sees the other calls.
            String data = ask.contains("/mtop.busway.video.video.getlist/") ? ROW : answer.apply(ask);
            // A null from answer becomes {}, the empty page that unknown calls receive.
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + (data == null ? "{}" : data) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    /** Idles the main looper until done holds (bounded). */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 100 rounds of 50 ms, about 5 s. When time runs out it returns silently, so the
        // caller's next assertion reports the timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The gateway calls made to api (lower case, as the gateway path has it). */
    private List<String> asksOf(String api) {
        List<String> found = new ArrayList<>();
        for (String ask : asks) {
            // Slashes on both sides keep an api name from matching a longer name that merely
            // starts with it.
            if (ask.contains("/" + api + "/")) {
                found.add(ask);
            }
        }
        return found;
    }

    /** A signed-in user starts the launcher; returns the video row of the recommend feed once it is shown. */
    private FeedAdapter.VideoViewHolder openVideoRow() throws Exception {
        Session.fromTokens("tok", "ext"); // signed in on an earlier run
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        RecommendFragment[] page = new RecommendFragment[1];
        // The recommend page is found among the home tab's child fragments. An item count of 2
        // means the topics header plus the one ROW video.
        waitFor(() -> {
            HomeFragment home = (HomeFragment) ((MainTabFragment) activity.getTopFragment()).fragments[0];
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment) {
                    page[0] = (RecommendFragment) f;
                }
            }
            return page[0] != null && page[0].adapter != null && page[0].adapter.getItemCount() == 2;
        });
        // the topics header stands above the row
        page[0].mRecyclerView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(350); // a tap within 300 ms of an earlier one (an earlier test's) counts as a double click
        return (FeedAdapter.VideoViewHolder) page[0].mRecyclerView.findViewHolderForAdapterPosition(1);
    }

    /** The shown comment sheet's row at position, as text. */
    private static String commentRow(CommentDialog sheet, int position) {
        // Scrolling and idling first binds the holder, since findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        sheet.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = sheet.recyclerView.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.comment)).getText().toString();
    }

    /** Types text in the shown input dialog and taps its send button. */
    private static void typeAndSend(String text) {
        // Expects the latest dialog to be the MentionEditDialog that the previous tap opened.
        MentionEditDialog input = (MentionEditDialog) ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        input.inputView.setText(text);
        input.submitButton.performClick();
    }

    @Test
    public void commentSheetListsThenPostsACommentAndAReply() throws Exception {
        // A comment call holding "parent_id" is a reply and gets id 32 under parent 11; any other
        // comment call gets id 31.
        serveGateway(ask -> {
            if (ask.contains("/mtop.busway.video.comment.listcomments/")) {
                return "{\"total\":1,\"next_hash_id\":\"\",\"list\":[{\"id\":11,\"comment_ucid\":\"u1\",\"comment_nickname\":\"Ann\",\"content\":\"first\"}]}";
            }
            if (ask.contains("/mtop.busway.video.comment.comment/")) {
                return ask.contains("\"parent_id\"")
                        ? "{\"id\":32,\"parent_id\":11,\"content\":\"me too\"}"
                        : "{\"id\":31,\"content\":\"nice\"}";
            }
            return null;
        });
        FeedAdapter.VideoViewHolder row = openVideoRow();
        // The comment sheet belongs to the main tab fragment rather than to the row, so it is
        // fetched once and reused for every step.
        CommentDialog sheet = ((MainTabFragment) launcher.get().getTopFragment()).videoPlayer;

        // the row's comment button opens the sheet, which loads the row's comments
        row.comment.performClick();
        waitFor(() -> sheet.commentAdapter != null && sheet.commentAdapter.getItemCount() == 1);
        assertTrue(sheet.isShowing());
        assertTrue(asksOf("mtop.busway.video.comment.listcomments").get(0).contains("\"rid\":\"vid1\""));
        // The sheet title shows the comment total: 1, taken from the list answer's total.
        assertEquals("1", sheet.title.getText().toString());
        assertEquals("first", commentRow(sheet, 0));

        // a comment: the input bar, text, send
        sheet.inputContainer.performClick();
        typeAndSend("nice");
        waitFor(() -> sheet.commentAdapter.getItemCount() == 2);
        String post = asksOf("mtop.busway.video.comment.comment").get(0);
        assertTrue(post, post.contains("\"rid\":\"vid1\"") && post.contains("\"content\":\"nice\""));
        // The new comment is inserted at position 0, pushing Ann's to position 1, and the title
        // rises from 1 to 2.
        assertEquals("nice", commentRow(sheet, 0));
        assertEquals("2", sheet.title.getText().toString());

        // a reply: tap Ann's comment, text, send; the reply stands under it
        sheet.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        typeAndSend("me too");
        waitFor(() -> sheet.commentAdapter.getItemCount() == 3);
        // The second comment call is the reply. It must carry Ann's id 11 as parent_id and her
        // ucid u1 as replier_ucid, both as decoded strings.
        String reply = asksOf("mtop.busway.video.comment.comment").get(1);
        assertTrue(reply, reply.contains("\"parent_id\":\"11\"") && reply.contains("\"replier_ucid\":\"u1\"")
                && reply.contains("\"content\":\"me too\""));
        assertEquals("first", commentRow(sheet, 1));
        assertEquals("me too", commentRow(sheet, 2));
        assertEquals("3", sheet.title.getText().toString());
        // The input dialog is closed after the reply is sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3", row.comment.getText().toString()); // the row's count follows
    }

    @Test
    public void commentInputTakesNoEmoji() throws Exception {
        serveGateway(ask -> null);
        FeedAdapter.VideoViewHolder row = openVideoRow();
        CommentDialog sheet = ((MainTabFragment) launcher.get().getTopFragment()).videoPlayer;
        row.comment.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sheet.inputContainer.performClick();
        MentionEditDialog input = (MentionEditDialog) ShadowDialog.getLatestDialog();

        input.inputView.setText("hi\uD83D\uDE00");
        assertEquals("", input.inputView.getText().toString());
        assertEquals("抱歉，暂不支持表情和颜文字", toastText());
        input.inputView.setText("hi");
        assertEquals("hi", input.inputView.getText().toString());
    }

    @Test
    public void likeFromTheRowCountsOnceTheServerTakesIt() throws Exception {
        serveGateway(ask -> null);
        FeedAdapter.VideoViewHolder row = openVideoRow();
        assertEquals("5", row.likeCount.getText().toString());

        row.likeButton.performClick();
        waitFor(() -> row.likeButton.isClickable()); // the button is off while the call runs

        // ext_id must be ROW's video_id, with source and type sent as the strings "1".
        String like = asksOf("mtop.busway.video.video.zan").get(0);
        assertTrue(like, like.contains("\"ext_id\":\"vid1\"") && like.contains("\"source\":\"1\"") && like.contains("\"type\":\"1\""));
        // 5 from ROW plus this like gives 6, and it is shown once the call has returned and the
        // button is clickable again.
        assertEquals("6", row.likeCount.getText().toString());
    }

    @Test
    public void followFromTheRowShowsTheFollowedMark() throws Exception {
        serveGateway(ask -> null);
        FeedAdapter.VideoViewHolder row = openVideoRow();
        assertTrue(row.followText.isShown());
        // Counts the toasts before the tap, so the wait ends on the new toast and not on one left
        // by an earlier test.
        int toasts = ShadowToast.shownToastCount();

        row.followText.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts); // the answer's toast

        assertTrue(asksOf("mtop.busway.video.follow.add").get(0).contains("\"follow_ucid\":\"u9\""));
        // After the follow call with u9 from ROW, the follow text is gone and the followed icon is
        // shown instead.
        assertEquals(View.GONE, row.followText.getVisibility());
        assertTrue(row.followedIcon.isShown());
    }

    @Test
    public void reportFromTheMoreMenuSendsTheCheckedReasons() throws Exception {
        serveGateway(ask -> null);
        FeedAdapter.VideoViewHolder row = openVideoRow();

        // the row's share button opens the more menu; 举报 opens the reason picker
        row.share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoActionDialog menu = (VideoActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.menuReportUser.isShown());
        menu.menuReportVideo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((CheckBox) reasons.findViewById(R.id.choice_report_dialog_cb7)).setChecked(true);
        ((CheckBox) reasons.findViewById(R.id.choice_report_dialog_cb4)).setChecked(true);
        // The positive button sends the checked reasons; the assertion below expects them joined
        // as "1,4".
        reasons.findViewById(R.id.positive).performClick();
        // Waits specifically for the success toast text, since other toasts may already be on
        // record.
        waitFor(() -> ShadowToast.getLatestToast() != null && "举报成功".equals(toastText()));

        String report = asksOf("mtop.busway.video.report.add").get(0);
        assertTrue(report, report.contains("\"reported_type\":\"1\"") && report.contains("\"reported_id\":\"vid1\"")
                && report.contains("\"reason_type\":\"1,4\""));
        assertEquals("举报成功", toastText());
        // On success both the more menu and the reason picker are closed.
        assertFalse(menu.isShowing());
        assertFalse(reasons.isShowing());
    }

    private static String toastText() {
        // Toast text is read from the R.id.text view inside the toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
