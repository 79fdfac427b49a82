/*
 * Centred, full-width dialog that shows one image loaded from a URL. It reports taps on the image
 * or the close view to an optional listener without dismissing itself. Its views exist only after
 * onCreate runs, so showImage must follow show.
 */
package app.comment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyrano.openbox.R;

import app.image.ImageRequest;

public class ImageDialog extends Dialog implements View.OnClickListener {

  /**
   * Callbacks for the two tappable views; the dialog leaves any closing to the implementer.
   */
  public interface ImageDialogListener {
    // 图片点击回调
    void onImageClick();

    void onCloseClick();
  }

  public ImageView img;
  public View close;
  public ImageDialogListener listener;

  public ImageDialog(Context context, ImageDialogListener listener) {
    super(context);
    this.listener = listener;
    //无标题
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    //Dialog填满屏
    getWindow().getDecorView().setPadding(0, 0, 0, 0);
    //背景透明
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // 设置宽高
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    getWindow().setAttributes(lp);

    //点击空白位置是否关闭
    setCanceledOnTouchOutside(true);
  }

  /**
   * Builds a new ImageRequest on each call and loads the URL into img, which is still null until
   * onCreate has set the content view.
   */
  public void showImage(String url) {
    ImageRequest imageLoader = new ImageRequest();
    imageLoader.load(getContext(), url);
    imageLoader.into(img);
  }

  @Override
  public void onClick(View v) {
    if (v == close) {
      if (listener != null) {
        listener.onCloseClick();
      }
    } else if (v == img) {
      if (listener != null) {
        listener.onImageClick();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_image);
    img = findViewById(R.id.img);
    close = findViewById(R.id.close);
    // Both views route to this dialog's onClick, which tells them apart by identity.
    img.setOnClickListener(this);
    close.setOnClickListener(this);
  }

}
