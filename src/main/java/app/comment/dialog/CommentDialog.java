package app.comment.dialog;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elverix.falcon2.R;

import app.analytics.Analytics;
import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.util3.LogUtils2;
import app.util3.ScreenUtils;
import app.toast.ToastUtils;
import app.feed.adapter.CommentAdapter;
import app.feed.model.FeedItem2;
import app.feed.model.FeedPage;
import app.request.BuswayRequests;
import app.flutter.model.UserInfo;


import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDialog {

    public interface CommentListener {
        void onSubmit(String content);

        void onReplyClicked(FeedItem2 queryInfo, long commentId, String hint);
    }

    public Context context;
    public int sceneId;
    public CoordinatorLayout rootLayout;
    public FeedItem2 queryInfo;

    public ViewGroup contentContainer;
    public ViewGroup bottomSheetView;
    public View dimView;
    public BottomSheetBehavior bottomSheetBehavior;
    public ConstraintLayout normalLayout;
    public ConstraintLayout fullScreenLayout;

    public TextView title;
    public TextView content;
    public TextView publish;
    public RecyclerView recyclerView;

    public CommentAdapter commentAdapter;
    public MentionEditDialog mentionDialog;

    public h.e.c_2 actionCall;
    public h.e.c_2 loadCall;
    public h.e.c_2 publishCall;
    public h.e.c_2 pageCall;
    public h.e.c_2 extraCall;

    public int selectedPosition = -1;
    public int replyIndex;
    public int insertPosition;
    public int scrollPosition;

    public List<FeedPage.FeedComment.RemindUser> mentionedUsers = new ArrayList<>();

    public RelativeLayout inputContainer;
    public ImageView at;

    public TextView empty;
    public TextView reload;
    public ProgressBar loading;

    public String cursor;
    public int pageSize;
    public int pageIndex;
    public int loadedCount;
    public int total;
    public int lastScrollY;
    public boolean isLoading;
    public CommentListener listener;

    public CommentDialog(View view) {
        this.context = view.getContext();
        rootLayout = (CoordinatorLayout) View.inflate(context, R.layout.view_comment_dialog, null);
        contentContainer = (ViewGroup) rootLayout.findViewById(R.id.content_container);

        bottomSheetView = (ViewGroup) rootLayout.findViewById(R.id.design_bottom_sheet);
        dimView = rootLayout.findViewById(R.id.touch_outside);
        contentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams sheetLayoutParams = bottomSheetView.getLayoutParams();
        if (sheetLayoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior dialogBehavior = ((CoordinatorLayout.LayoutParams) sheetLayoutParams).getBehavior();

            if (dialogBehavior instanceof BottomSheetBehavior) {
                bottomSheetBehavior = (BottomSheetBehavior) dialogBehavior;
            }
        }

        normalLayout = (ConstraintLayout) rootLayout.findViewById(R.id.comment_normal_layout);
        fullScreenLayout = (ConstraintLayout) rootLayout.findViewById(R.id.comment_full_screen_layout);

        title = (TextView) rootLayout.findViewById(R.id.title);
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.comment_list);
        inputContainer = (RelativeLayout) rootLayout.findViewById(R.id.comment_input_container);
        at = (ImageView) rootLayout.findViewById(R.id.at);
        content = (TextView) rootLayout.findViewById(R.id.content);
        publish = (TextView) rootLayout.findViewById(R.id.publish);
        empty = (TextView) rootLayout.findViewById(R.id.comment_empty);
        reload = (TextView) rootLayout.findViewById(R.id.comment_reload);
        loading = (ProgressBar) rootLayout.findViewById(R.id.comment_loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public static ProgressBar getLoading(CommentDialog dialog) {
        return dialog.loading;
    }

    public static TextView getReload(CommentDialog dialog) {
        return dialog.reload;
    }

    public static RecyclerView getRecyclerView(CommentDialog dialog) {
        return dialog.recyclerView;
    }

    public static List<FeedPage.FeedComment.RemindUser> getMentionedUsers(CommentDialog dialog) {
        return dialog.mentionedUsers;
    }

    public static FeedItem2 getQueryInfo(CommentDialog dialog) {
        return dialog.queryInfo;
    }

    public static int getSelectedPosition(CommentDialog dialog) {
        return dialog.selectedPosition;
    }

    public static int getReplyIndex(CommentDialog dialog) {
        return dialog.replyIndex;
    }

    public static MentionEditDialog getMentionDialog(CommentDialog dialog) {
        return dialog.mentionDialog;
    }

    public static int getSceneId(CommentDialog dialog) {
        return dialog.sceneId;
    }

    public static ImageView getAt(CommentDialog dialog) {
        return dialog.at;
    }

    public static String getCursor(CommentDialog dialog) {
        return dialog.cursor;
    }

    public static int getScrollPosition(CommentDialog dialog) {
        return dialog.scrollPosition;
    }

    public static int getPageSize(CommentDialog dialog) {
        return dialog.pageSize;
    }

    public static int getLastScrollY(CommentDialog dialog) {
        return dialog.lastScrollY;
    }

    public static int getTotal(CommentDialog dialog) {
        return dialog.total;
    }

    public static int getLoadedCount(CommentDialog dialog) {
        return dialog.loadedCount;
    }

    public static int incrementTotal(CommentDialog dialog) {
        return dialog.total++;
    }

    public static TextView getContent(CommentDialog dialog) {
        return dialog.content;
    }

    public static View getDimView(CommentDialog dialog) {
        return dialog.dimView;
    }

    public static TextView getEmpty(CommentDialog dialog) {
        return dialog.empty;
    }

    public static TextView getTitle(CommentDialog dialog) {
        return dialog.title;
    }

    public static CommentAdapter getCommentAdapter(CommentDialog dialog) {
        return dialog.commentAdapter;
    }

    public static Context getContext(CommentDialog dialog) {
        return dialog.context;
    }

    public static boolean isLoading(CommentDialog dialog) {
        return dialog.isLoading;
    }

    public static int getPageIndex(CommentDialog dialog) {
        return dialog.pageIndex;
    }

    public static int setSelectedPosition(CommentDialog dialog, int selectedPosition) {
        dialog.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static int setReplyIndex(CommentDialog dialog, int replyIndex) {
        dialog.replyIndex = replyIndex;
        return replyIndex;
    }

    public static int setInsertPosition(CommentDialog dialog, int insertPosition) {
        dialog.insertPosition = insertPosition;
        return insertPosition;
    }

    public static int setScrollPosition(CommentDialog dialog, int scrollPosition) {
        dialog.scrollPosition = scrollPosition;
        return scrollPosition;
    }

    public static int setPageSize(CommentDialog dialog, int pageSize) {
        dialog.pageSize = pageSize;
        return pageSize;
    }

    public static int setLastScrollY(CommentDialog dialog, int lastScrollY) {
        dialog.lastScrollY = lastScrollY;
        return lastScrollY;
    }

    public static int setLoadedCount(CommentDialog dialog, int loadedCount) {
        dialog.loadedCount = loadedCount;
        return loadedCount;
    }

    public static int setTotal(CommentDialog dialog, int total) {
        dialog.total = total;
        return total;
    }

    public static int setPageIndex(CommentDialog dialog, int pageIndex) {
        dialog.pageIndex = pageIndex;
        return pageIndex;
    }

    public static void publishComment(CommentDialog dialog, String content) {
        dialog.publishComment(content);
    }

    public static String setCursor(CommentDialog dialog, String cursor) {
        dialog.cursor = cursor;
        return cursor;
    }

    public static SpannableStringBuilder buildHighlightText(CommentDialog dialog, long commentId, String content) {
        return dialog.buildHighlightText(commentId, content);
    }

    public static void showInputDialog(CommentDialog dialog, long commentId, String hint) {
        dialog.showInputDialog(commentId, hint);
    }

    public static void updateContent(CommentDialog dialog, String content, String hint) {
        dialog.updateContent(content, hint);
    }

    public static void loadComments(CommentDialog dialog, String query, String cursor) {
        dialog.loadComments(query, cursor);
    }

    public static void sendAction(CommentDialog dialog, String id, String cursor, String ucid) {
        dialog.sendAction(id, cursor, ucid);
    }

    public static h.e.c_2 setExtraCall(CommentDialog dialog, h.e.c_2 extraCall) {
        dialog.extraCall = extraCall;
        return extraCall;
    }

    public static void loadPage(CommentDialog dialog, int pageSize, String ucid) {
        dialog.loadPage(pageSize, ucid);
    }

    public static boolean setLoading(CommentDialog dialog, boolean isLoading) {
        dialog.isLoading = isLoading;
        return isLoading;
    }


    public final void loadPage(int pageSize, String ucid) {
        RequestBuilderWrapper builder = MtopRequestBuilder.getInstance()
                .build(BuswayRequests.deleteComment(queryInfo.getPlayableId(), ucid));
        builder.addListener(new PageLoadCallback(this, pageSize));
        pageCall = builder.request();
    }

    public final void sendAction(String id, String cursor, String ucid) {
        RequestBuilderWrapper builder = MtopRequestBuilder.getInstance()
                .build(BuswayRequests.listReplies(queryInfo.getPlayableId(), id, cursor, ucid));
        builder.addListener(new LoadMoreCallback(this));
        actionCall = builder.request();
    }

    public final void loadComments(String query, String cursor) {
        if (this.commentAdapter.getItems().size() == 0) {
            loading.setVisibility(View.VISIBLE);
        }
        RequestBuilderWrapper builder = MtopRequestBuilder.getInstance()
                .build(BuswayRequests.listComments(queryInfo.type, queryInfo.getPlayableId(), this.cursor, query, cursor));
        builder.addListener(new PublishListCallback(this));
        loadCall = builder.request();
    }

    public final void publishComment(String content) {
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("CommentPublish_Click");
        event.putInt("type", queryInfo.type);
        event.putString("videoid", queryInfo.getPlayableId());
        Analytics.getInstance().trackEvent(event);

        if (selectedPosition == -1) {
            submitComment(content, null, null, null, null);
        } else if (commentAdapter.getItemViewType(selectedPosition) == 0) {
            FeedPage.FeedComment comment = (FeedPage.FeedComment) (
                    (CommentAdapter.CommentItem) commentAdapter.getItems().get(selectedPosition)).data;
            LogUtils2.debug("TYPE_FIRST_LEVEL_COMMENT parentId: " + comment.getId());
            submitComment(content, String.valueOf(comment.getId()), null, String.valueOf(comment.getCommentUcid()), comment.getCommentNickname());
        } else if (commentAdapter.getItemViewType(selectedPosition) == 1) {
            FeedPage.FeedComment.ReplyPage.ReplyComment replyComment = (FeedPage.FeedComment.ReplyPage.ReplyComment) (
                    (CommentAdapter.CommentItem) commentAdapter.getItems().get(selectedPosition)).data;
            LogUtils2.debug("TYPE_SECOND_LEVEL_COMMENT parentId: " + replyComment.getParentId());
            submitComment(content, String.valueOf(replyComment.getParentId()), String.valueOf(replyComment.getId()),
                    String.valueOf(replyComment.getCommentUcid()), replyComment.getCommentNickname());
        }
    }

    public final void submitComment(final String content, final String parentId, String replyId, final String replyUcid, final String replyNickname) {
        final String finalContent = expandMentions(content);

        RequestBuilderWrapper builder = MtopRequestBuilder.getInstance()
                .build(BuswayRequests.addComment(queryInfo.type, queryInfo.getPlayableId(), finalContent, parentId, replyId, replyUcid));
        builder.addListener(new CommentSubmitCallback(this, replyId, replyUcid, replyNickname));
        publishCall = builder.request();
    }

    public final String expandMentions(String content) {
        for (FeedPage.FeedComment.RemindUser temp : mentionedUsers) {
            content = content.replace("@" + temp.getNickname(), "@" + temp.getNickname() + "{ucid:" + temp.getUcid() + "}");
        }
        return content.replace("\u0001", "");
    }

    public final void updateContent(String content, String hint) {
        this.content.setText(buildHighlightText(0, content));
        if (TextUtils.isEmpty(content)) {
            this.content.setHint(hint);
            this.publish.setTextColor(context.getResources().getColor(R.color.text_color_2));
        } else {
            this.publish.setTextColor(context.getResources().getColor(R.color.style_color));
        }
    }

    public final void showInputDialog(long commentId, String hint) {
        at.setClickable(false);
        mentionDialog = new MentionEditDialog(context, content.getText().toString(),
                hint, mentionedUsers, new OwnerTextListener(this), new LoadErrorListener(this, commentId));
        mentionDialog.show();
    }

    public final SpannableStringBuilder buildHighlightText(long commentId, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(content);
        // an @mention runs up to the U+0001 end marker
        Pattern p = Pattern.compile("@([^@\\s])+([^@])*[\\u0001]");
        Matcher m = p.matcher(content);
        while (m.find()) {
            text.setSpan(new TopicSpan(this, m, commentId), m.start(), m.end(), 33);
        }

        return text;
    }

    public static CommentDialog create(View view) {
        return view instanceof ViewGroup ? new CommentDialog(view) : null;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public void show(int sceneId, FeedItem2 queryInfo, boolean fullScreen) {
        show(sceneId, queryInfo, fullScreen, "", "");
    }

    public void show(int sceneId, FeedItem2 queryInfo, boolean showMore, String query, String cursor) {
        if (this.sceneId != sceneId) {
            content.setText("");
        }
        this.sceneId = sceneId;
        this.queryInfo = queryInfo;
        this.commentAdapter = new CommentAdapter(this.context, queryInfo);
        this.recyclerView.setAdapter(this.commentAdapter);
        this.scrollPosition = 0;
        this.commentAdapter.setItemClickListener(new CommentItemClickListener(this, queryInfo));
        this.recyclerView.addOnScrollListener(new CommentScrollListener(this));
        this.inputContainer.setOnClickListener(new InputBarClickListener(this, queryInfo));
        this.inputContainer.setOnLongClickListener(new ImageLongClickListener(this));
        this.at.setOnClickListener(new AtClickListener(this));
        this.reload.setOnClickListener(new ClearClickListener(this));

        ViewGroup.LayoutParams layoutParams = this.bottomSheetView.getLayoutParams();

        if (showMore) {
            fullScreenLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight();
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
            layoutParams.height = ScreenUtils.getScreenHeight() * 2 / 3;
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheetView.setLayoutParams(layoutParams);

        dimView.setOnClickListener(new DismissClickListener(this));

        bottomSheetBehavior.setBottomSheetCallback(new CommentSheetCallback(this));

        if (!isShowing()) {

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        this.cursor = "";
        this.commentAdapter.clear();
        loadComments(query, cursor);
    }

    public void addMentionedUser(FeedPage.FeedComment.RemindUser user) {
        for (FeedPage.FeedComment.RemindUser mentionedUser : mentionedUsers) {
            if (mentionedUser.getNickname().equals(user.getNickname())) {
                ToastUtils.showWarn(context, "你已经@过TA啦").show();
                return;
            }
        }

        mentionedUsers.add(user);
        String newText = content.getText().subSequence(0, insertPosition) + user.getNickname() + "\u0001" +
                content.getText().subSequence(insertPosition, content.getText().length());
        content.setText(buildHighlightText(0, newText));
    }

    public View getView() {
        return rootLayout;
    }

    public boolean isShowing() {
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public void dismiss() {
        if (isShowing()) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        if (loadCall != null) {
            loadCall.cancel();
        }

        if (actionCall != null) {
            actionCall.cancel();
        }

        if (publishCall != null) {
            publishCall.cancel();
        }

        if (pageCall != null) {
            pageCall.cancel();
        }

        if (extraCall != null) {
            extraCall.cancel();
        }
    }

    public void dismissInputDialog() {
        if (mentionDialog == null || !mentionDialog.isShowing()) {
            return;
        }
        mentionDialog.dismiss();
    }

    /**
     * 接受其他页面@选中的人员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySelectedUser(UserInfo user) {
        FeedPage.FeedComment.RemindUser temp = new FeedPage.FeedComment.RemindUser();
        temp.setUcid(user.getUserId());
        temp.setNickname(user.getNickname());
        addMentionedUser(temp);
    }

    public void reportCommentDisplay(CommentAdapter.CommentItem item) {
        if (item == null) return;
        if (item.data instanceof FeedPage.FeedComment) {
            FeedPage.FeedComment comment = (FeedPage.FeedComment) item.data;
            if (comment == null || comment.getRemindUsers() == null || comment.getRemindUsers().isEmpty())
                return;
            LogUtils2.debug("display comment: " + comment.getContent());
            Analytics.CustomEvent event;
            switch (queryInfo.type) {
                case 1:
                case 3: {
                    event = Analytics.CustomEvent.newEvent2201("CommentRemind_Display");
                    event.putString("videoid", queryInfo.getPlayableId());
                    event.putInt("type", queryInfo.type);
                    event.putString("commentid", String.valueOf(comment.getId()));
                    Analytics.getInstance().trackEvent(event);
                    break;
                }
                case 2:
                case 4: {
                    event = Analytics.CustomEvent.newEvent2201("CommentRemind_Display");
                    event.putString("graphicid", queryInfo.getPlayableId());
                    event.putInt("type", queryInfo.type);
                    event.putString("commentid", String.valueOf(comment.getId()));
                    Analytics.getInstance().trackEvent(event);
                    break;
                }
            }
        } else if (item.data instanceof FeedPage.FeedComment.ReplyPage.ReplyComment) {
            FeedPage.FeedComment.ReplyPage.ReplyComment comment = (FeedPage.FeedComment.ReplyPage.ReplyComment) item.data;
            if (comment == null || comment.getRemindUsers() == null || comment.getRemindUsers().isEmpty())
                return;
            LogUtils2.debug("display reply: " + comment.getContent());
            Analytics.CustomEvent event;
            switch (queryInfo.type) {
                case 1:
                case 3: {
                    event = Analytics.CustomEvent.newEvent2201("CommentRemind_Display");
                    event.putString("videoid", queryInfo.getPlayableId());
                    event.putInt("type", queryInfo.type);
                    event.putString("commentid", String.valueOf(comment.getId()));
                    Analytics.getInstance().trackEvent(event);
                    break;
                }
                case 2:
                case 4: {
                    event = Analytics.CustomEvent.newEvent2201("CommentRemind_Display");
                    event.putString("graphicid", queryInfo.getPlayableId());
                    event.putInt("type", queryInfo.type);
                    event.putString("commentid", String.valueOf(comment.getId()));
                    Analytics.getInstance().trackEvent(event);
                    break;
                }
            }
        }
    }


}
