/*
 * Watches the post content field. It warns when the text reaches the maximum length, and opens
 * topic or follower selection when the inserted text is exactly a hash or an at sign. On each
 * change it also drops remembered mentioned users whose names no longer appear in the text.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cyrano.openbox.activity.PublishActivity;

import app.toast.ToastUtils;
import app.feed.model.FeedPage;

import java.util.Iterator;

public class PublishTextWatcher implements TextWatcher {

    public final PublishActivity publishActivity;

    public PublishTextWatcher(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s) && s.length() > 0) {
            // Fires only when the length equals the limit; with a limit of 100, it warns at the
            // hundredth character.
            if (!TextUtils.isEmpty(s) && s.length() == PublishActivity.getMaxLength(publishActivity)) {
                ToastUtils.showWarn(publishActivity, "字数不得超过" + PublishActivity.getMaxLength(publishActivity)).show();
            }

            // Guards subSequence against a range outside the current text; the inserted range runs
            // from start to start plus count.
            if (start >= 0 && (start + count) >= 0 && start <= s.length() && (start + count) <= s.length()) {
                CharSequence charRange = s.subSequence(start, (start + count));
                // Only a single inserted symbol matches; pasting "#abc" gives a four-character
                // range and opens nothing.
                if (charRange.toString().equals("#")) {
                    PublishActivity.setCursorPosition(publishActivity, start + count);
                    PublishActivity.callOpenTopicSelect(publishActivity);
                }
                if (charRange.toString().equals("@")) {
                    PublishActivity.setCursorPosition(publishActivity, start + count);
                    PublishActivity.callOpenFollowerSearch(publishActivity);
                }

                // Mention names are refreshed on every change that passes the range check, not
                // only when a symbol is typed.
                PublishActivity.setMentionedNames(publishActivity, PublishActivity.getContentEditText(publishActivity).getMentionList("@", true));
                if (PublishActivity.getRemindUsers(publishActivity) != null) {
                    Iterator<FeedPage.FeedComment.RemindUser> iterator = PublishActivity.getRemindUsers(publishActivity).iterator();
                    // Removing through the iterator lets entries be deleted during the loop
                    // without a ConcurrentModificationException.
                    while (iterator.hasNext()) {
                        FeedPage.FeedComment.RemindUser remindUser = iterator.next();
                        if (PublishActivity.isNotMentioned(publishActivity, remindUser.getNickname() + "")) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
