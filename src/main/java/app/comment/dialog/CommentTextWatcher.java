package app.comment.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import app.feed.model.FeedPage;

import java.util.Iterator;
import java.util.List;
import com.cyrano.openbox.R;

public class CommentTextWatcher implements TextWatcher {
    public final MentionEditDialog dialog;
    public final Context context;
    public final List mentionUsers;

    public CommentTextWatcher(MentionEditDialog dialog, Context context, List mentionUsers) {
        this.dialog = dialog;
        this.context = context;
        this.mentionUsers = mentionUsers;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s == null || s.length() == 0) {
            MentionEditDialog.getSubmitButton(dialog).setTextColor(context.getResources().getColor(R.color.text_color_2));
            MentionEditDialog.getSubmitButton(dialog).setClickable(false);
        } else {
            MentionEditDialog.getSubmitButton(dialog).setTextColor(context.getResources().getColor(R.color.style_color));
            MentionEditDialog.getSubmitButton(dialog).setClickable(true);
            if (start < 0) {
                return;
            }
            int end = start + count;
            if (end < 0 || start > s.length() || end > s.length()) {
                return;
            }
            String newText = s.subSequence(start, end).toString();
            if (newText.equals("@")) {
                dialog.dismissAndPostEvent();
            }
        }

        MentionEditDialog.getLoadingProgress(dialog).setProgress((int) (s.length() * 1.0f / 90 * 100));

        MentionEditDialog.setMentionedNames(dialog, MentionEditDialog.getInputView(dialog).getMentionedNames("@", true));

        if (mentionUsers != null) {
            Iterator iterator = mentionUsers.iterator();
            while (iterator.hasNext()) {
                FeedPage.FeedComment.RemindUser user = (FeedPage.FeedComment.RemindUser) iterator.next();
                if (MentionEditDialog.isNameNotMentioned(dialog, user.getNickname() + "\u0001")) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
