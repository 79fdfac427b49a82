package app.feed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elverix.falcon2.R;

import app.image.ImageRequest;
import app.image.ImageOptions;
import app.account.UserInfo;
import app.feed.model.FeedItem2;
import app.feed.model.FeedPage;
import app.feed.model.FeedPage.FeedComment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnCommentActionListener mItemClickListener;


    public interface OnCommentActionListener {
        void onCommentClick(int index);
        boolean onCommentLongClick(int index);
        void onReplyUserClick(int index, String ucid);
        void onUserClick(String ucid);
        void onLikeClick(int index, boolean checked);
        void onExpandReplies(int index);
    }

    public static class CommentItem {
        public Object data;
        public int type;
        public CommentItem(Object data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    private List<CommentItem> items;

    public List<CommentItem> getItems() {
        return items;
    }

    public CommentAdapter(Context context, FeedItem2 feed) {
        mContext = context;
        items = new ArrayList<>();
        currentUser = feed;
    }

    public FeedItem2 currentUser;

    public int getCommentCount() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) != 2) {
                count++;
            }
        }
        return count;
    }

    public boolean isOwnComment(int position) {
        if (position < items.size() && (getItemViewType(position) == 0)) {
            return ((FeedComment)(items.get(position).data)).getCommentUcid().equals(UserInfo.getUcid());
        } else if (position < items.size() && (getItemViewType(position) == 1)) {
            return ((FeedComment.ReplyPage.ReplyComment)(items.get(position).data)).getCommentUcid().equals(UserInfo.getUcid());
        }

        return false;
    }


    public void removeComment(int index) {
        if (getItemViewType(index) == 0) {
            items.remove(index);
            while (index < items.size() && getItemViewType(index) != 0) {
                items.remove(index);
            }
            notifyDataSetChanged();
        } else if (getItemViewType(index) == 1) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public long getCommentId(int index) {
        if (getItemViewType(index) == 0) {
            return ((FeedComment)(items.get(index).data)).getId();
        } else if (getItemViewType(index) == 1) {
            return ((FeedComment.ReplyPage.ReplyComment)(items.get(index).data)).getId();
        }
        return 0;
    }


    public String getCommentContent(int index) {
        if (getItemViewType(index) == 0) {
            return ((FeedComment)(items.get(index).data)).getContent();
        } else if (getItemViewType(index) == 1) {
            return ((FeedComment.ReplyPage.ReplyComment)(items.get(index).data)).getContent();
        }
        return null;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getReplyViewType(int index) {
        if (index - findParentCommentPosition(index) == 2) {
            return 2;
        } else {
            return 10;
        }
    }

    public int findParentCommentPosition(int index) {
        int parentPosition = -1;
        for (int i = index; i >= 0; i--) {
            if (getItemViewType(i) == 0) {
                parentPosition = i;
                break;
            }
        }
        return parentPosition;
    }

    public String getParentTag(int index) {
        int parentPosition = findParentCommentPosition(index);
        Object parent = items.get(parentPosition).data;
        if (parent instanceof FeedComment) {
            return ((FeedComment)parent).getReplies().getNextHashId();
        } else {
            return null;
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= getItemCount()) {
            return -1;
        }
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
            case 1:
                return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_reply, parent, false));
            case 2:
                return new LoadMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_reply, parent, false));
            default:
                return null;
        }
    }

    class ReplyExpandClickListener implements View.OnClickListener {
        private final LoadMoreHolder loadMoreHolder;
        private final int pos;

        public ReplyExpandClickListener(LoadMoreHolder holder, int pos) {
            this.loadMoreHolder = holder;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            loadMoreHolder.setLoadingVisible(true);
            if (mItemClickListener != null) {
                mItemClickListener.onExpandReplies(pos);
            }
        }
    }

    class ReplyLongClickListener implements View.OnLongClickListener {
        private final int index;

        public ReplyLongClickListener(int pos) {
            index = pos;
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null) {
                return mItemClickListener.onCommentLongClick(index);
            }
            return false;
        }
    }

    class ReplyDeleteClickListener implements View.OnClickListener {
        private final int index;

        public ReplyDeleteClickListener(int pos) {
            index = pos;
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onCommentClick(index);
            }
        }
    }

    class SubReplyVoteClickListener implements View.OnClickListener {

        private final FeedComment.ReplyPage.ReplyComment reply;

        private final int pos;

        public SubReplyVoteClickListener(FeedComment.ReplyPage.ReplyComment reply, int pos) {
            this.reply = reply;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            int wasZanStatus = reply.getZanStatus();
            boolean changeState = wasZanStatus == 0;

            TextView like = (TextView) view;
            int oldRate = reply.getZanNum();
            if (changeState) {
                reply.setZanNum(oldRate + 1);
                reply.setZanStatus(1);
                Drawable drawable = view.getContext().getResources().getDrawable( R.drawable.btn_zan_selected);
                like.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                like.setText(String.valueOf(oldRate + 1));
            } else {
                reply.setZanNum(Math.max(oldRate - 1, 0));
                reply.setZanStatus(0);
                Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.btn_zan_normal);
                like.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                like.setText(String.valueOf(Math.max(oldRate - 1, 0)));
            }
            if (mItemClickListener != null) {
                mItemClickListener.onLikeClick(pos, changeState);
            }
        }
    }

    class SubReplyAvatarClickListener implements View.OnClickListener {

        private final FeedComment.ReplyPage.ReplyComment reply;

        public SubReplyAvatarClickListener(FeedComment.ReplyPage.ReplyComment reply) {
            this.reply = reply;
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onUserClick(reply.getCommentUcid());
            }
        }
    }

    class SubReplyUserClickListener implements View.OnClickListener {

        private final FeedComment.ReplyPage.ReplyComment reply;

        public SubReplyUserClickListener(FeedComment.ReplyPage.ReplyComment reply) {
            this.reply = reply;
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onUserClick(reply.getCommentUcid());
            }
        }
    }

    class ReplyVoteClickListener implements View.OnClickListener {

        FeedComment comment;

        int position;

        public ReplyVoteClickListener(FeedComment comment, int position) {
            this.comment = comment;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int wasZanStatus = comment.getZanStatus();
            boolean changeState = wasZanStatus == 0;

            TextView like = (TextView) v;
            int oldRate = comment.getZanNum();
            if (changeState) {
                comment.setZanNum(oldRate + 1);
                comment.setZanStatus(1);
                Drawable drawable = v.getContext().getResources().getDrawable(R.drawable.btn_zan_selected);
                like.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                like.setText(String.valueOf(oldRate + 1));
            } else {
                comment.setZanNum(Math.max(oldRate - 1, 0));
                comment.setZanStatus(0);
                Drawable drawable = v.getContext().getResources().getDrawable(R.drawable.btn_zan_normal);
                like.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                like.setText(String.valueOf(Math.max(oldRate - 1, 0)));
            }
            if (mItemClickListener != null) {
                mItemClickListener.onLikeClick(position, changeState);
            }
        }
    }

    class ReplyUserClickListener implements View.OnClickListener {

        private final FeedComment item;

        public ReplyUserClickListener(FeedComment item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onUserClick(item.getCommentUcid());
            }
        }
    }


    public class ReplyLinkSpan extends ClickableSpan {

        private final FeedComment.RemindUser remindUser;

        private final int index;

        public int fontColor = 0xffd81e06;

        public ReplyLinkSpan(FeedComment.RemindUser remindUser, int index) {
            this.remindUser = remindUser;
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            if (mItemClickListener != null) {
                mItemClickListener.onReplyUserClick(index, remindUser.getUcid());
            }
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文本的颜色
            ds.setColor(fontColor);
            //超链接形式的下划线
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }

    public void setItemClickListener(OnCommentActionListener listener) {
        mItemClickListener = listener;
    }

    public void addComments(FeedPage comments) {
        final List<FeedComment> list = comments.getList();
        if (list != null) {
            for (FeedComment comment : list) {
                if (comment != null) {
                    items.add(new CommentItem(comment, 0));
                    final FeedComment.ReplyPage replyPage = comment.getReplies();
                    if (replyPage == null || replyPage.getList() == null) {
                        continue;
                    }

                    //replies
                    List<FeedComment.ReplyPage.ReplyComment> subComments = new ArrayList<>();
                    for (FeedComment.ReplyPage.ReplyComment remindUsers : replyPage.getList()) {
                        if (!subComments.contains(remindUsers))
                            subComments.add(remindUsers);
                    }
                    for (FeedComment.ReplyPage.ReplyComment remindUses : subComments) {
                        if (remindUses != null) {
                            CommentItem pageItem = new CommentItem(remindUses, 1);
                            items.add(pageItem);
                        }
                    }


                    if (replyPage.getTotal() > subComments.size()) {
                        items.add(new CommentItem(null, 2));
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentItem item = items.get(position);
        if (holder == null) {
            return;
        }

        if (holder instanceof CommentHolder) {
            switch (getItemViewType(position)) {
                case 0:
                    FeedComment comment = (FeedComment) item.data;
                    CommentHolder commentHolder = (CommentHolder) holder;
                    ImageRequest imageLoader = new ImageRequest();
                    ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
                    optionsBuilder.circleCrop();
                    optionsBuilder.placeholder(R.drawable.default_avatar);
                    imageLoader.load(mContext, comment.getCommentAvatar(), optionsBuilder.build());
                    imageLoader.into(commentHolder.avatar);
                    commentHolder.name.setOnClickListener(new ReplyUserClickListener(comment));
                    commentHolder.avatar.setOnClickListener(new ReplyAvatarClickListener(comment));
                    commentHolder.name.setText((TextUtils.isEmpty(comment.getCommentNickname()) ? "桃夭" + comment.getCommentUcid() : comment.getCommentNickname()));
                    if (comment.getRecommendType() == 1) {
                        ((CommentHolder) holder).badgeView.setVisibility(View.VISIBLE);
                        ((CommentHolder) holder).badgeView.setText("精评");
                    } else {
                        ((CommentHolder) holder).badgeView.setVisibility(View.GONE);
                    }
                    if (comment.getCommentUcid().equals(UserInfo.getUcid())) {
                        commentHolder.authorLabel.setVisibility(View.VISIBLE);
                        commentHolder.authorLabel.setText("我");
                        commentHolder.authorLabel.requestLayout();
                    } else if (comment.getCommentUcid().equals(currentUser.ucid)){
                        commentHolder.authorLabel.setVisibility(View.VISIBLE);
                        commentHolder.authorLabel.setText("作者");
                        commentHolder.authorLabel.requestLayout();
                    } else {
                        commentHolder.authorLabel.setVisibility(View.GONE);
                    }
                    commentHolder.comment.setMovementMethod(LinkMovementMethod.getInstance());
                    commentHolder.comment.setText(buildClickableComment(position, comment.getContent()));
                    commentHolder.time.setText(comment.getCreateTime());
                    commentHolder.likeCount.setText(String.valueOf(comment.getZanNum()));
                    Drawable drawable = mContext.getResources().getDrawable(comment.getZanStatus() == 1 ? R.drawable.btn_zan_selected : R.drawable.btn_zan_normal);
                    commentHolder.likeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    commentHolder.likeCount.setText(comment.getZanNum() >= 10000 ? String.format("%.1f", comment.getZanNum() / 10000f) + "w" : String.valueOf(comment.getZanNum()));
                    commentHolder.likeCount.setOnClickListener(new ReplyVoteClickListener(comment, position));
                    break;
                case 1:
                    FeedComment.ReplyPage.ReplyComment replyComment = (FeedComment.ReplyPage.ReplyComment) item.data;

                    CommentHolder subHolder = (CommentHolder) holder;
                    ImageRequest subImageLoader = new ImageRequest();
                    ImageOptions.Builder subOptionsBuilder = new ImageOptions.Builder();
                    subOptionsBuilder.circleCrop();
                    subOptionsBuilder.placeholder(R.drawable.default_avatar);
                    subImageLoader.load(mContext, replyComment.getCommentAvatar(), subOptionsBuilder.build());
                    subImageLoader.into(subHolder.avatar);
                    subHolder.name.setOnClickListener(new SubReplyUserClickListener(replyComment));
                    subHolder.avatar.setOnClickListener(new SubReplyAvatarClickListener(replyComment));
                    subHolder.name.setText((TextUtils.isEmpty(replyComment.getCommentNickname()) ? "桃夭" + replyComment.getCommentUcid() : replyComment.getCommentNickname()));
                    if (replyComment.getRecommendType() == 1) {
                        ((CommentHolder) holder).badgeView.setVisibility(View.VISIBLE);
                        ((CommentHolder) holder).badgeView.setText("精评");
                    } else {
                        ((CommentHolder) holder).badgeView.setVisibility(View.GONE);
                    }
                    if (replyComment.getCommentUcid().equals(UserInfo.getUcid())) {
                        subHolder.authorLabel.setVisibility(View.VISIBLE);
                        subHolder.authorLabel.setText("我");
                        subHolder.authorLabel.requestLayout();
                    } else if (replyComment.getCommentUcid().equals(currentUser.ucid)) {
                        subHolder.authorLabel.setVisibility(View.VISIBLE);
                        subHolder.authorLabel.setText("作者");
                        subHolder.authorLabel.requestLayout();
                    } else {
                        subHolder.authorLabel.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(replyComment.getReplierNickname()) && !TextUtils.isEmpty(replyComment.getReplyId()) && (Long.parseLong(replyComment.getReplyId())) != 0 && !replyComment.getContent().contains("回复 @")) {
                        replyComment.setContent("回复 @" + replyComment.getReplierNickname() + "\u0001" + " : " + replyComment.getContent());
                        FeedComment.RemindUser first = new FeedComment.RemindUser();
                        first.setUcid(replyComment.getReplierUcid());
                        first.setNickname(replyComment.getReplierNickname());
                        replyComment.getRemindUsers().add(0, first);
                    }
                    subHolder.comment.setMovementMethod(LinkMovementMethod.getInstance());
                    subHolder.comment.setText(buildClickableComment(position, replyComment.getContent()));
                    subHolder.time.setText(replyComment.getCreateTime());
                    subHolder.likeCount.setText(String.valueOf(replyComment.getZanNum()));
                    Drawable subDrawable = mContext.getResources().getDrawable(replyComment.getZanStatus() == 1 ? R.drawable.btn_zan_selected : R.drawable.btn_zan_normal);
                    subHolder.likeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, subDrawable, null);
                    subHolder.likeCount.setText(replyComment.getZanNum() >= 10000 ? String.format("%.1f", replyComment.getZanNum() / 10000f) + "w" : String.valueOf(replyComment.getZanNum()));
                    subHolder.likeCount.setOnClickListener(new SubReplyVoteClickListener(replyComment, position));
                    break;
            }

            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new ReplyDeleteClickListener(position));
                holder.itemView.setOnLongClickListener(new ReplyLongClickListener(position));
            }
        }

        if (holder instanceof LoadMoreHolder) {
           LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
           loadMoreHolder.setLoadingVisible(false);
           FeedComment feedComment = (FeedComment) items.get(findParentCommentPosition(position)).data;

           int viewType = position - findParentCommentPosition(position);
            switch (viewType) {
                case 2:
                    loadMoreHolder.text.setText("展开" + (feedComment.getReplies().getTotal() - 1) + "条回复");
                    break;
                default:
                    loadMoreHolder.text.setText("展开更多回复");
            }

            if (mItemClickListener != null) {
                loadMoreHolder.itemView.setOnClickListener(new ReplyExpandClickListener(loadMoreHolder, position));
            }
        }
    }

    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        View line;
        TextView text;
        ProgressBar loading;

        public LoadMoreHolder(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            text = itemView.findViewById(R.id.text);
            loading = itemView.findViewById(R.id.loading);
        }

        public void setLoadingVisible(boolean loading) {
            line.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            text.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            this.loading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView badgeView;
        TextView authorLabel;
        TextView comment;
        TextView time;
        TextView likeCount;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            badgeView = itemView.findViewById(R.id.badge);
            authorLabel = itemView.findViewById(R.id.author);
            comment = itemView.findViewById(R.id.comment);
            time = itemView.findViewById(R.id.time);
            likeCount = itemView.findViewById(R.id.like_count);
        }

        public void updateLikeState(boolean liked, int oldRate) {
            if (liked) {
                Drawable img = itemView.getContext().getResources().getDrawable(R.drawable.btn_zan_selected);
                likeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                likeCount.setText(String.valueOf(oldRate + 1));
            } else {
                Drawable img = itemView.getContext().getResources().getDrawable(R.drawable.btn_zan_normal);
                likeCount.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                likeCount.setText(String.valueOf(Math.max(oldRate - 1, 0)));
            }
        }
    }

    class ReplyAvatarClickListener implements View.OnClickListener {
        private final FeedComment item;

        public ReplyAvatarClickListener(FeedComment item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onUserClick(item.getCommentUcid());
            }
        }
    }

    private SpannableStringBuilder buildClickableComment(int selfIndex, String comment) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(comment);
        final String regex = "@([^@\\s])+([^@])*[\\u0001]"; // 匹配@信息
        final Pattern pattern = Pattern.compile(regex);
        final java.util.regex.Matcher matcher = pattern.matcher(comment);
        while (matcher.find()) {
            FeedComment.RemindUser reply = findReplyByTag(items.get(selfIndex), matcher.group());
            if (reply == null) {
                continue;
            }
            builder.setSpan(new ReplyLinkSpan(reply, selfIndex), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private FeedComment.RemindUser findReplyByTag(CommentItem commentItem, String tag) {
        Object data = commentItem.data;
        List<FeedComment.RemindUser> remindUsers = null;
        if (data instanceof FeedComment) {
            remindUsers = ((FeedComment) data).getRemindUsers();
        } else if (data instanceof FeedComment.ReplyPage.ReplyComment) {
            remindUsers = ((FeedComment.ReplyPage.ReplyComment) data).getRemindUsers();
        }

        if (remindUsers != null) {
            for (FeedComment.RemindUser remindUs : remindUsers) {
                if (("@" + remindUs.getNickname() + "\u0001").equals(tag)) {
                    return remindUs;
                }
            }
        }

        return null;
    }


    public void updateCommentContent(int position, String nextHashId) {
        int parentPosition = findParentCommentPosition(position);
        if (parentPosition < 0 || parentPosition > items.size() - 1) {
            return;
        }
        Object parent = items.get(parentPosition).data;
        if (parent instanceof FeedComment) {
            ((FeedComment)parent).getReplies().setNextHashId(nextHashId);
        }
    }

    public static OnCommentActionListener getItemClickListener(CommentAdapter adapter) {
        return adapter.mItemClickListener;
    }

    public static Context getContext(CommentAdapter adapter) {
        return adapter.mContext;
    }
}
