/*
 * Manages one modal loading dialog at a time: newInstance dismisses the previous instance's dialog
 * and replaces the static instance. The dialog shows a progress bar by default, or a Glide-loaded
 * image after loadImage. show attaches a dismiss listener that clears the dialog reference.
 */
package app.toast.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyrano.common.R;

import com.bumptech.glide.Glide;

public class LoadingManager {

    public Context context;
    public CustomDialog dialog;
    public ProgressBar progressBar;
    public ImageView loadingImage;
    public static LoadingManager instance;

    public LoadingManager(Context context) {
        this.context = context;
        dialog = new CustomDialog(context, R.layout.loading_dialog);
        // Not cancellable by outside touch or the back key, so only dismiss() closes it.
        dialog.setCanceledOnTouchOutside(false);
        progressBar = dialog.findViewById(R.id.loading_bar);
        loadingImage = dialog.findViewById(R.id.loading_view);
        loadingImage.setVisibility(View.GONE);//默认不用加载图片
    }

    public static CustomDialog setDialog(LoadingManager loadingManager, CustomDialog customDialog) {
        loadingManager.dialog = customDialog;
        return customDialog;
    }

    public static LoadingManager newInstance(Context context) {
        // Checking dialog skips a manager whose dialog was already cleared by
        // DialogDismissListener.
        if (instance != null && instance.dialog != null) {
            instance.dialog.dismiss();
            instance = null;
        }
        instance = new LoadingManager(context);
        return instance;
    }

    public LoadingManager dismiss(){
        if(dialog!=null){
            dialog.dismiss();
        }
        return this;
    }

    /**
     * Hides the spinner and shows the image; raw is a resource id handed to Glide, which is bound
     * to the stored context.
     */
    public LoadingManager loadImage(int raw) {
        progressBar.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(raw)
                .into(loadingImage);
        return this;
    }

    public LoadingManager show() {
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.show();
        return this;
    }
}
