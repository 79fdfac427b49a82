/*
 * Handles taps on the popup's confirm button. Text longer than 11 characters shows a limit toast
 * and keeps the popup open. Otherwise the text goes to the popup's callback, if one is set, and
 * the popup is dismissed.
 */
package app.editor.widget;

import android.view.View;
import android.widget.Toast;

import app.net.util.DrawableUtils;
import com.uc.aloha.R;

public class EditConfirmListener implements View.OnClickListener {

    public final EditInputPopup popup;

    public EditConfirmListener(EditInputPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if(EditInputPopup.getEditText(popup).getText().toString().length() > 11) {
            Toast.makeText(EditInputPopup.getContext(popup),
                    DrawableUtils.getString(
                            R.string.editor_edit_limit_tip),Toast.LENGTH_SHORT).show();
            return;
        }
        if(EditInputPopup.getCallback(popup) != null) {
            EditInputPopup.getCallback(popup).onConfirm(EditInputPopup.getEditText(popup).getText().toString());
        }
        popup.dismiss();
    }
}
