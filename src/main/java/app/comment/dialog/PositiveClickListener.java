/*
 * Turns a view click into the builder's positive callback, passing the CommonDialog and
 * DialogInterface.BUTTON_POSITIVE; the callback, not this class, decides whether to dismiss.
 */
package app.comment.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.cyrano.openbox.view.CommonDialog;

public class PositiveClickListener implements View.OnClickListener {
  public final CommonDialog.DialogBuilder builder;
  public final CommonDialog dialog;

  public PositiveClickListener(CommonDialog.DialogBuilder builder, CommonDialog dialog) {
    this.builder = builder;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    CommonDialog.DialogBuilder.getPositiveListener(builder).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
  }
}
