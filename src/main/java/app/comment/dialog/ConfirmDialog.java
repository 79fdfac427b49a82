/*
 * Full-width confirmation dialog pinned to the bottom of the screen, with a positive, a negative
 * and a cancel view from dialog_confirm. The two labelled buttons run their optional callbacks and
 * then close the dialog, while cancel only closes it.
 */
package app.comment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrano.openbox.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public TextView positiveButton;
    public TextView negativeButton;
    public View cancelButton;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;


    public ConfirmDialog(@NonNull Context context, String positiveText, String negativeText,View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        super(context, R.style.Theme_AppCompat_Dialog_Alert);
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_confirm,null,false);
        // Window features must be requested before the decor view exists and before content is
        // set, so this call comes ahead of getDecorView and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding, together with the MATCH_PARENT width below, lets the layout span the
        // full screen width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 设置宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Gravity.BOTTOM anchors the dialog to the bottom edge instead of centring it.
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setContentView(view);
        positiveButton=findViewById(R.id.positive);
        negativeButton=findViewById(R.id.negative);
        cancelButton=findViewById(R.id.cancel);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Either listener may be null, because onClick checks for null before calling it.
        this.positiveListener=positiveListener;
        this.negativeListener=negativeListener;
    }

    /**
     * Matches the clicked view by identity. Each callback runs before dismiss, so it still sees
     * the dialog open, and clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v==positiveButton){
            if (positiveListener!=null){
                positiveListener.onClick(v);
            }
            dismiss();
        } else if (v== negativeButton){
            if (negativeListener!=null){
                negativeListener.onClick(v);
            }
            dismiss();
        } else if (v==cancelButton){
            dismiss();
        }
    }

}
