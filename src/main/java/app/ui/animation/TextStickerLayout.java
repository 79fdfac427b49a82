/*
 * Overlay that owns a StickerLayout of text stickers, a TextInputDialog that reports back to it,
 * and a delete zone along its bottom edge. Requests arrive through test (count, clear,
 * pass-through, open dialog) or through isEquivalent, which handles dialog results and drag
 * updates and then forwards every event except 152 to the callback. Confirmed text creates, edits
 * or removes the current sticker; a sticker dragged into the delete zone shrinks and is removed.
 * exportTextData writes all stickers into the clip's fallback path and maps their positions into
 * the target frame.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import app.editor.widget.EditMode;
import app.editor.widget.TrashDropView;
import app.event.EventKeys;
import app.media2.MediaClip;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.sticker.view.OverlayItem;
import app.sticker.view.StickerLayout;
import app.sticker.view.TextSticker;

/**
 * Overlay layout that hosts the text stickers, the text input dialog and the
 * delete zone shown while a sticker is dragged.
 */
public class TextStickerLayout extends RelativeLayout implements ItemEquivalence,DialogInterface.OnShowListener,DialogInterface.OnDismissListener,ItemPredicate {
    /**
     * Edit mode for the dialog session; it is set from the bundle when the dialog opens and again
     * from the confirm result.
     */
    public EditMode editMode;
    public ItemEquivalence callback;
    public TextInputDialog textDialog;
    public StickerLayout stickerLayout;

    public TrashDropView deleteZoneView;
    /**
     * True while the last drag update had the touch point at or below the delete zone's top; it
     * controls the vibration and the deletion.
     */
    public boolean inDeleteZone;
    /**
     * Non-null only while a shrink-and-delete animation runs; its end listener clears it.
     */
    public AnimatorSet scaleAnimatorSet;
    public View firstView;
    public View secondView;

    public Vibrator vibrator;

    /**
     * Saved by saveRange and written back by restoreRange; both stay 0 until saveRange finds a
     * current sticker.
     */
    public long savedRangeStartMs;
    public long savedRangeEndMs;

    public TextStickerLayout(Context context, ItemEquivalence callback) {
        super(context);
        this.callback = callback;

        stickerLayout = new StickerLayout(context, this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        // The dialog reports Cancel (156) and Finish (145) to this layout.
        textDialog = new TextInputDialog(context,this);
        textDialog.setOnShowListener(this);
        textDialog.setOnDismissListener(this);



        deleteZoneView = new TrashDropView(getContext());
        int deleteViewWidth = getResources().getDisplayMetrics().widthPixels;
        int deleteViewHeight = DrawableUtils.dipToPixelsInt(83);
        LayoutParams lp = new LayoutParams(deleteViewWidth, deleteViewHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        addView(deleteZoneView, lp);




        // Added after the delete zone, so the sticker layer is drawn above it.
        addView(stickerLayout,params);

        // The zone stays hidden until a drag update shows it.
        deleteZoneView.setVisibility(INVISIBLE);

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Handles 29 by passing it to the sticker layout, 65 by writing the sticker count into out
     * under KEY_RESULT, 64 by removing all stickers and 60 by opening the dialog. It always
     * returns false and, unlike isEquivalent, forwards nothing.
     */
    @Override
    public boolean test(int eventId, EventBundle in, EventBundle out) {
        switch (eventId) {
            case 29:
                stickerLayout.test(eventId,in,out);
                break;

            case 65:
                if(out!=null) {
                    out.put(EventKeys.KEY_RESULT, stickerLayout.getStickerViewList().size());
                }
                break;
            case 64:
                stickerLayout.removeAllStickers();
                break;
            case 60:
                if(in!=null) {
                    showTextDialog(in);
                }
                break;
        }
        return false;
    }

    /**
     * Clears the dialog first (148) so no text from an earlier session remains, then loads and
     * shows it (147); KEY_SECOND must hold the EditMode.
     */
    public final void showTextDialog(EventBundle bundle) {
        editMode = (EditMode) bundle.get(EventKeys.KEY_SECOND);
        textDialog.isEquivalent(148,null,null);

        textDialog.isEquivalent(147,bundle,null);
    }

    @Override
    public boolean isEquivalent(int eventId, EventBundle in, EventBundle out) {
        boolean hasHandled = false;
        switch (eventId) {
            // Cancel undoes the flip that was set when the dialog was opened for editing.
            case 156:
                OverlayItem itemView = stickerLayout.getCurrStickerView();
                if(itemView!=null) {
                    itemView.setHorizontalFlip(false);
                }
                break;

            case 147:
                // The flip marks the sticker being edited while the dialog is open and is reset by
                // 156 or by an edit confirm; this line expects a current sticker to exist.
                stickerLayout.getCurrStickerView().setHorizontalFlip(true);
                showTextDialog(in);
                break;

            case 152:
                if(in!=null) {
                    // KEY_FIRST must hold a Boolean; unboxing a missing value throws
                    // NullPointerException.
                    boolean isTouching = (Boolean) in.get(EventKeys.KEY_FIRST);
                    MotionEvent event=null;
                    if(in.get(EventKeys.KEY_SECOND)!=null) {
                        event = (MotionEvent) in.get(EventKeys.KEY_SECOND);
                    }
                    View view;
                    view=(View) in.get(EventKeys.KEY_THIRD);
                    // The zone shows only while the flag is false, the sticker view is present and
                    // visible, and the sticker layout reports video editing; every other update
                    // takes the hide branch.
                    if(view!=null && stickerLayout.isVideoEditing() && !isTouching && (view==null || view.getVisibility()==View.VISIBLE)) {
                        if (deleteZoneView.getVisibility() != View.VISIBLE) {
                            deleteZoneView.setVisibility(VISIBLE);
                        }
                        // A touch at or below the zone's top counts as inside; the 40 ms vibration
                        // fires only on entering the zone, not on every move inside it.
                        if (event != null && event.getY() >= deleteZoneView.getY()) {
                            if (!inDeleteZone){
                                vibrator.vibrate(40);
                            }
                            inDeleteZone = true;
                            deleteZoneView.setTrashHighlighted(inDeleteZone);
                        } else {
                            inDeleteZone = false;
                            deleteZoneView.setTrashHighlighted(inDeleteZone);
                        }
                        notifyNearDelete(!isTouching);
                    } else {
                        if (deleteZoneView.getVisibility() == View.VISIBLE) {
                            deleteZoneView.setVisibility(INVISIBLE);
                            // Deletion happens only on the update that hides a visible zone, when
                            // the flag is true and the last position was inside.
                            if (inDeleteZone && isTouching) {
                                animateDeleteView(view);
                            }
                        }
                        notifyNearDelete(false);
                    }
                }
                // Marking 152 as handled keeps drag updates from reaching the callback.
                hasHandled = true;
                break;

            case 145:
                String inputText = (String) in.get(EventKeys.KEY_FIRST);
                String color = (String) in.get(EventKeys.KEY_SECOND);
                // Used when the confirm bundle has no KEY_FOURTH, which is the case for empty
                // text.
                float textSize = DrawableUtils.dipToPixels(30);
                if(in.get(EventKeys.KEY_FOURTH) instanceof Float) {
                    textSize = (Float) in.get(EventKeys.KEY_FOURTH);
                }
                editMode=(EditMode)in.get(EventKeys.KEY_THIRD);
                // Create mode with empty text adds nothing; in other modes empty text removes the
                // current sticker and non-empty text updates it in place.
                if(editMode==EditMode.CREATE) {
                    //create
                    if(!TextUtils.isEmpty(inputText)) {
                        TextSticker textSticker = new TextSticker(getContext(), this, inputText, color, textSize);
                        initStickerSize(textSticker);
                        stickerLayout.addSticker(textSticker);
                        // This class does not handle 150, so it only goes to the callback once the
                        // new sticker is added.
                        isEquivalent(150,null,null);
                    }
                } else {
                    if(TextUtils.isEmpty(inputText)) {
                        stickerLayout.removeCurrentSticker();
                    } else {
                        //edit
                        TextSticker textSticker= (TextSticker) stickerLayout.getCurrStickerView();
                        textSticker.setHorizontalFlip(false);
                        textSticker.updateText(inputText,color,textSize);
                        stickerLayout.update();
                    }
                }
                // Clears the dialog after every confirm, so the next opening starts empty.
                textDialog.isEquivalent(148,null,null);
                break;
        }
        // Every event except 152 reaches the callback, including events handled above such as 145,
        // 147 and 156.
        if  (!hasHandled && callback!=null) {
            hasHandled=callback.isEquivalent(eventId, in, out);
        }
        return hasHandled;
    }

    /*以下是文字贴图*/
    public final void initStickerSize(OverlayItem view) {
        // Sizes a new sticker by sending 142 with an out bundle; this class does not handle 142,
        // so the callback must put an int array of width and height under KEY_RESULT, and a null
        // callback or missing result throws. The minimum width and height are set to this layout's
        // current size.
        EventBundle bundle = EventBundle.obtain();
        isEquivalent(142,null,bundle);
        int [] size = (int[]) bundle.get(EventKeys.KEY_RESULT);
        bundle.recycle();
        view.setVideoWidth(size[0]);
        view.setVideoHeight(size[1]);
        view.setMinHeight(getHeight());
        view.setMinWidth(getWidth());
        if(firstView==null && secondView!=null) {
        }
    }

    public long getRangeEndMs() {
        // Returns -1 when no sticker is selected; getRangeStartMs returns 0 in the same case.
        long ret=-1;
        OverlayItem stickerView = stickerLayout.getCurrStickerView();
        if(stickerView!=null) {
            ret = stickerView.getRangeEndMs();
        }
        return ret;
    }

    public long getRangeStartMs() {
        long ret=0;
        OverlayItem stickerView = stickerLayout.getCurrStickerView();
        if(stickerView!=null) {
            ret = stickerView.getRangeStartMs();
        }
        return ret;
    }

    public void animateDeleteView(View view) {
        // Cancelling a running set still calls its listener's onAnimationEnd, so the earlier
        // removal also runs before the new set replaces it.
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
        scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.0f});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.0f});
        scaleAnimatorSet.playTogether(animatorX, animatorY);
        // The view scales from full size to zero on both axes over 300 ms, and the sticker is
        // removed only when the animation ends.
        scaleAnimatorSet.setDuration(300);
        scaleAnimatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stickerLayout.removeCurrentSticker();
                scaleAnimatorSet = null;
            }
        });
        scaleAnimatorSet.setInterpolator(new EaseOutCubicInterpolator(this));
        scaleAnimatorSet.start();

    }

    public void setRangeMs(long startMs, long endMs) {
        OverlayItem stickerView = stickerLayout.getCurrStickerView();
        if(stickerView!=null) {
            stickerView.setRangeStartMs(startMs);
            stickerView.setRangeEndMs(endMs);
        }
    }

    public void restoreRange() {
        setRangeMs(savedRangeStartMs,savedRangeEndMs);
    }

    public void saveRange() {
        // Without a current sticker nothing is saved, and the earlier saved values stay.
        OverlayItem stickerView = stickerLayout.getCurrStickerView();
        if(stickerView!=null) {
            savedRangeStartMs = stickerView.getRangeStartMs();
            savedRangeEndMs = stickerView.getRangeEndMs();
        }
    }

    public void setVideoEditMode(int mode) {
        stickerLayout.setVideoEditMode(mode);
    }

    public final void notifyNearDelete(boolean b) {
        // Sends 157 to the callback with the flag under KEY_FIRST and recycles the bundle
        // afterwards, so the callback must not keep it; a null callback throws here.
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_FIRST, b);
        callback.isEquivalent(157, bundle, null);
        bundle.recycle();
    }

    /**
     * Letterboxes the output frame into the target frame: the axis with the smaller ratio fills
     * completely, and the other axis is scaled and centred. A null list returns without touching
     * the clip; otherwise the path is set even when no sticker has text.
     */
    public void exportTextData(MediaClip mediaClip,int outputW,int outputH,int targetW,int targetH,float timeScaleRate) {
        List list=stickerLayout.getStickerViewList();
        if(list==null) {
            return;
        }
		OverlayItem textSticker;
		float offsetX=0,offsetY=0;
        float scaleY = 1;
		float scaleX = 1;
		float xPostionRatio = 1.0f * targetW / outputW;
        float yPostionRatio = 1.0f * targetH / outputH;
        // Example: a 1080x1920 output in a 720x720 target gives ratios of 0.667 and 0.375, so the
        // else branch runs with scaleX = 1080*0.375/720 = 0.5625 and offsetX = (720-405)/2/720 =
        // 0.21875; relative x 0 maps to 0.22 and x 0.5 stays at 0.5.
        if(xPostionRatio <yPostionRatio) {
            scaleY = (1.0f * outputH * xPostionRatio) / targetH;
            offsetY = (1.0f * targetH - 1.0f * outputH * xPostionRatio) / 2 / targetH;
        } else {
            scaleX=(1.0f * outputW * yPostionRatio) / targetW;
            offsetX = (1.0f * targetW - 1.0f * outputW * yPostionRatio) / 2 / targetW;
        }
		StringBuilder sb=new StringBuilder();
		// Goes from the last sticker to the first and skips null stickers and stickers with empty
		// text.
		for(int i=list.size()-1;i>=0;i--) {
			textSticker=(OverlayItem)list.get(i);
            if (textSticker!=null&& !TextUtils.isEmpty(textSticker.getText())) {
                String text;
                // Each record starts with "text", and each field follows a "0XET1" marker: text,
                // size ratio times timeScaleRate, the constant 1, color without '#', rotation, x,
                // y, start ms and end ms.
                sb.append("text");
				//text
				text=textSticker.getText();
				sb.append("0XET1"+text);

				//scaling
				float size=textSticker.getSizeRatio()*timeScaleRate;
				sb.append("0XET1"+size);

				//scaling
				float defaultSize=1;
				sb.append("0XET1"+defaultSize);

				//color
				String color=textSticker.getColor();
				if(!TextUtils.isEmpty(color)) {
					color=color.replace("#","");
				}
				sb.append("0XET1"+color);

				//rotation_angle
				sb.append("0XET1"+textSticker.getNormalizedRotation());

				//position
				float x=textSticker.getRelativeX();
				float y=textSticker.getRelativeY();

                // US symbols keep the decimal separator a point whatever the device locale, so a
                // position formats as, for example, "0.22".
                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

				float x1=offsetX+x*scaleX;
				text = df.format(x1);
				sb.append("0XET1" + text);

				float y1=offsetY+y*scaleY;
				text = df.format(y1);
				sb.append("0XET1" + text);

				//start time
				sb.append("0XET1"+textSticker.getRangeStartMs());

                //end time
				sb.append("0XET1" + textSticker.getRangeEndMs());

				// "0XET0" is written after each record except the one at index 0.
				if(i>0) {
					sb.append("0XET0");
				}
			}
        }
		//set text fallback path
        mediaClip.setFallbackPath(sb.toString());
    }

    public static StickerLayout getStickerLayout(TextStickerLayout layout) {
        return layout.stickerLayout;
    }

    /**
     * Returns the assigned set so callers can use it inline.
     */
    public static AnimatorSet setScaleAnimatorSet(TextStickerLayout layout, AnimatorSet animatorSet) {
        return layout.scaleAnimatorSet = animatorSet;
    }
}
