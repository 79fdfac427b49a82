/*
 * Comment input dialog with a mention button and a submit button. Text is capped at 90 characters
 * and passes an emoji filter, and submit stays unclickable until there is content. Submitting
 * swaps the button for a progress bar and hands the text to SubmitListener, reset restores the
 * button, and dismissing reports the text and cursor to DismissListener.
 */
package app.comment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrano.openbox.R;
import com.cyrano.openbox.widget.ListenerKeyBackEditText;

import app.feed.model.FeedPage;
import app.flutter.model.SearchUserEvent;
import app.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MentionEditDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

  public ListenerKeyBackEditText inputView;
  public TextView submitButton;
  public ImageView atButton;
  public ProgressBar submitProgress;
  public ProgressBar loadingProgress;
  public SubmitListener submitListener;
  public DismissListener dismissListener;
  /**
   * Names already mentioned; setMentionedNames replaces this list by reference rather than copying
   * it.
   */
  public List<String> mentionedNames = new ArrayList<>();
  public TextWatcher mTextWatcher;


  /**
   * Linear scan using equals, so it returns true for an empty list and false as soon as any entry
   * matches.
   */
  public final boolean isNotMentioned(String name) {
    for (String s : mentionedNames) {
      if (s.equals(name)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Dismisses only when the dialog is showing, but always posts a SearchUserEvent.
   */
  public void dismissAndPostEvent() {
    if (this.isShowing()) {
      this.dismiss();
    }
    EventBus.getDefault().post(new SearchUserEvent());
  }

  /**
   * Focus is requested before showSoftInput so the keyboard attaches to this input view.
   */
  public final void showKeyboard() {
    inputView.setFocusable(true);
    inputView.setFocusableInTouchMode(true);
    inputView.requestFocus();
    InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(inputView, 0);
  }

  public MentionEditDialog(@NonNull Context context, String content, String hint, List<FeedPage.FeedComment.RemindUser> mentionUserList, MentionEditDialog.SubmitListener submitListener, DismissListener dismissListener) {
    super(context);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null, false);
    setContentView(view);
    inputView = findViewById(R.id.input);
    submitButton = findViewById(R.id.submit);
    atButton = findViewById(R.id.at);
    submitProgress = findViewById(R.id.submit_progress);
    loadingProgress = findViewById(R.id.loading);
    inputView.setImeOptions(EditorInfo.IME_ACTION_SEND);
    inputView.setOnEditorActionListener(new EditorSendListener(this, submitListener));
    inputView.setBackPressListener(new KeyBackDismissListener(this));
    // Filters run in array order, so the emoji filter is applied before the 90-character length
    // cap.
    EmojiInputFilter emojiFilter = new EmojiInputFilter(this);
    InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(90);
    this.inputView.setFilters(new InputFilter[]{emojiFilter, lengthFilter});
    this.inputView.setMentionPattern("@", "");
    this.inputView.setMentionTextColor(context.getResources().getColor(R.color.orange));
    mTextWatcher = new CommentTextWatcher(MentionEditDialog.this, context, mentionUserList);
    // Submit starts unclickable; only prefilled content below makes it clickable and turns its
    // text white.
    submitButton.setClickable(false);
    atButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    setOnShowListener(this);
    setOnDismissListener(this);
    this.submitListener = submitListener;
    this.dismissListener = dismissListener;
    if (!TextUtils.isEmpty(content)) {
      inputView.setText(content);
      submitButton.setTextColor(context.getResources().getColor(R.color.white));
      submitButton.setClickable(true);
    } else {
      // The hint is set only when there is no initial content.
      inputView.setHint(hint);
    }
    // Attached after any prefill, so setting the initial content does not reach the text watcher.
    inputView.addTextChangedListener(mTextWatcher);
  }

  // Accessors used by the dialog's helper classes
  public static ListenerKeyBackEditText getInputView(MentionEditDialog dialog) {
    return dialog.inputView;
  }

  public static TextView getSubmitButton(MentionEditDialog dialog) {
    return dialog.submitButton;
  }

  public static ProgressBar getSubmitProgress(MentionEditDialog dialog) {
    return dialog.submitProgress;
  }

  public static ProgressBar getLoadingProgress(MentionEditDialog dialog) {
    return dialog.loadingProgress;
  }

  public static void openKeyboard(MentionEditDialog dialog) {
    dialog.showKeyboard();
  }

  /**
   * Submitting empty text shows a warning. With text and a listener, it hides the button, shows
   * submitProgress and passes the text on; with no listener nothing changes.
   */
  @Override
  public void onClick(View v) {
    if (v == submitButton) {
      if (TextUtils.isEmpty(inputView.getText())) {
        ToastUtils.showWarn(getContext(), "").show();
      } else {
        if (submitListener != null) {
          submitButton.setVisibility(View.INVISIBLE);
          submitProgress.setVisibility(View.VISIBLE);
          submitListener.onSubmit(inputView.getText().toString());
        }
      }
    } else if (v == atButton) {
      // Inserts the "@" at the cursor rather than appending it; for example, cursor 2 in "hiyo"
      // gives "hi@yo".
      inputView.getText().insert(inputView.getSelectionStart(), "@");
    }
  }

  /**
   * Passes the final text and selection start to the dismiss listener, if one was given.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    if (dismissListener != null) {
      dismissListener.onDismissed(inputView.getText().toString(), inputView.getSelectionStart());
    }
  }

  @Override
  public void onShow(DialogInterface dialog) {
    // Deferred by 50 ms after the dialog shows, rather than run directly inside onShow.
    inputView.postDelayed(new UpdateRunnable(this), 50);
  }

  /**
   * With clearPrevious true the text is cleared. Either way the submit button reappears and its
   * progress bar is hidden, undoing what onClick set.
   */
  public void reset(boolean clearPrevious) {
    if (clearPrevious) {
      inputView.setText("");
    }
    submitButton.setVisibility(View.VISIBLE);
    submitProgress.setVisibility(View.INVISIBLE);
  }

  /**
   * Returns the same list it stored.
   */
  public static List<String> setMentionedNames(MentionEditDialog dialog, List<String> names) {
    dialog.mentionedNames = names;
    return names;
  }

  public static boolean isNameNotMentioned(MentionEditDialog dialog, String name) {
    return dialog.isNotMentioned(name);
  }

  public interface SubmitListener {
    void onSubmit(String content);
  }

  public interface DismissListener {
    void onDismissed(String text, int selectionStart);
  }

}
