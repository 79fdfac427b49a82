/*
 * Button handler for a title and description dialog. OK turns the presenter's video a further 90
 * degrees, while cancel and the secondary button only dismiss the dialog.
 */
package app.music.clip;

import android.app.Dialog;

import app.ui.dialog.TitleDescDialog;

public class EditExitDialogListener implements TitleDescDialog.TitleDescDialogListener {
    public final PreviewPlayerPresenter presenter;

    public EditExitDialogListener(PreviewPlayerPresenter previewPlayerPresenter) {
        this.presenter = previewPlayerPresenter;
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onOkClick(Dialog dialog) {
        dialog.dismiss();
        // The static helper calls rotate, which also writes the new angle into the clip and sends
        // event 64 to the view.
        PreviewPlayerPresenter.rotateVideo(this.presenter);
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onCancelClick(Dialog dialog) {
        dialog.dismiss();
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onSecondaryClick(Dialog dialog) {
        dialog.dismiss();
    }
}
