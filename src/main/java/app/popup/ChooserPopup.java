/*
 * Full-screen popup offering image, video or audio capture, or cancel. showAsDropDown pins it to
 * the bottom and slides the panel in; every click reports any choice to the ChooserListener and
 * then dismisses. dismiss first plays a slide-down, and DismissListener closes the window when it
 * ends.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.prilazo.fastpicker.R;

/**
 * Popup for choosing to take an image, a video or audio.
 *
 */

public class ChooserPopup extends PopupWindow implements View.OnClickListener {
    public View popupView;
    public Animation slideUpAnim;
    public Animation slideDownAnim;
    public boolean dismissing;
    public ChooserListener listener;
    public Activity activity;

    public ChooserPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupView = inflater.inflate(R.layout.fast_choose_popup_layout, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.update();
        this.setBackgroundDrawable(new ColorDrawable());

        this.setContentView(popupView);

        this.slideUpAnim = AnimationUtils.loadAnimation(activity, R.anim.fast_slide_up_in);
        this.slideDownAnim = AnimationUtils.loadAnimation(activity, R.anim.fast_slide_down_out);
        // This field is the inner panel the animations move, while the local variable of the same
        // name is the whole inflated root.
        this.popupView = popupView.findViewById(R.id.popup);

        // A tap on the root backdrop matches no id in onClick, so like cancel it only dismisses.
        popupView.setOnClickListener(this);
        popupView.findViewById(R.id.take_image).setOnClickListener(this);
        popupView.findViewById(R.id.take_video).setOnClickListener(this);
        popupView.findViewById(R.id.take_audio).setOnClickListener(this);
        popupView.findViewById(R.id.take_cancel).setOnClickListener(this);
    }

    public void setListener(ChooserListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The flag makes repeated calls during the slide-down do nothing; DismissListener clears
        // it when the animation ends.
        if (!dismissing) {
            dismissing = true;
            this.popupView.startAnimation(slideDownAnim);
            slideDownAnim.setAnimationListener(new DismissListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.take_image) {
            if (listener != null)
                listener.onImageTaken();
        } else if (v.getId() == R.id.take_video) {
            if (listener != null)
                listener.onVideoTaken();
        } else if (v.getId() == R.id.take_audio) {
            if (listener != null)
                listener.onAudioTaken();
        }
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Placement is fixed at the bottom at offset 0, 0, so the anchor only supplies the window;
        // the decor view stands in when none is given.
        if (anchor == null)
            anchor = activity.getWindow().getDecorView();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        dismissing = false;
        this.popupView.startAnimation(slideUpAnim);
    }

    /**
     * Calls the real PopupWindow.dismiss, skipping the animated override; DismissListener uses it
     * at animation end.
     */
    void callSuperDismiss(){
        super.dismiss();
    }


    /**
     * No callback fires for cancel or a backdrop tap.
     */
    public interface ChooserListener {
        void onImageTaken();

        void onVideoTaken();

        void onAudioTaken();
    }
}
