/*
 * Builds a horizontal playback bar with a play/pause icon, an elapsed-time label, a seek bar and a
 * title, linked both ways to an outside handler. Outward, icon taps and seek bar changes go to the
 * ItemEquivalence callback as events 85 and 87 through PlayPauseClickListener and SeekBarListener.
 * Inward, test takes codes 13 to 16 with a bundle holding EventKeys.VALUE, updates the icon,
 * progress, time or title, and recycles the bundle. The paused flag is shared: the click listener
 * reads it and flips it through updatePlayState.
 */
package app.gallery.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventKeys;
import app.floatmenu.ThumbSeekBar;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;
import app.util5.TimeFormatter;

import com.uc.aloha.R;

public class PlayerControlBar extends LinearLayout implements ItemPredicate {

    public ImageView playButton;
    public TextView timeText;
    public TextView titleText;
    public ThumbSeekBar progressBar;
    /**
     * Kept in step with the icon only by updatePlayState; setPaused changes the flag alone.
     */
    public boolean paused;
    /**
     * May be null; both listeners check it before sending anything.
     */
    public ItemEquivalence callback;

    public PlayerControlBar(Context context, ItemEquivalence cb) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.callback = cb;
        init();
    }

    @Override
    public boolean test(int what, EventBundle args, EventBundle data) {
        boolean result = false;
        switch (what) {
            case 13:
                if (args != null) {
                    // VALUE must hold a Boolean here; a null value fails on unboxing before the
                    // bundle is recycled.
                    updatePlayState((Boolean) args.get(EventKeys.VALUE));
                    args.recycle();
                    result = true;
                }
                break;
            case 14:
                if (args != null) {
                    setProgressValue((Integer) args.get(EventKeys.VALUE));
                    args.recycle();
                    result = true;
                }
                break;
            case 15:
                if(args!=null){
                    setTimeText((Integer) args.get(EventKeys.VALUE));
                    args.recycle();
                    result = true;
                }
            break;
            case 16:
                if(args != null){
                    setTitle((String) args.get(EventKeys.VALUE));
                    args.recycle();
                    result = true;
                }
            break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public void setTimeText(int time){
        if(timeText != null){
            // The value is passed as is to TimeFormatter.formatDuration; nothing happens before
            // init has created the label.
            timeText.setText(TimeFormatter.formatDuration(time));
        }

    }

    public void setProgressValue(int progress) {
        // Only positive values are applied; 0 or less leaves the bar where it was.
        if (progress > 0 && progressBar != null) {
            progressBar.setProgress(progress);
        }

    }


    public final void init() {
        LinearLayout playerBar = new LinearLayout(getContext());
        playerBar.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams playerBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The inner row fills this bar and keeps 10dp clear at the bottom.
        playerBarParams.bottomMargin = DrawableUtils.dipToPixelsInt(10.0F);
        playerBar.setLayoutParams(playerBarParams);
        this.playButton = new ImageView(getContext());
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(32.0F), DrawableUtils.dipToPixelsInt(32.0F));
        playParams.gravity = Gravity.CENTER;
        playParams.leftMargin = DrawableUtils.dipToPixelsInt(6.0F);
        this.playButton.setLayoutParams(playParams);
        // The bar starts showing the play icon.
        this.playButton.setBackgroundResource(R.drawable.play);
        this.timeText = new TextView(getContext());
        this.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0F);

        this.timeText.setTextColor(DrawableUtils.getColor(R.color.default_white));

        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.leftMargin = DrawableUtils.dipToPixelsInt(6.0F);
        timeParams.rightMargin = DrawableUtils.dipToPixelsInt(12.0F);
        timeParams.gravity = Gravity.CENTER;
        this.timeText.setLayoutParams(timeParams);

        this.progressBar = new ThumbSeekBar(getContext());
        // The progress range is 0 to 100, the scale on which code 14 values are applied.
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);

        int width = getResources().getDisplayMetrics().widthPixels;
        // The seek bar takes 63% of the screen width, truncated to whole pixels; on a 1080 px
        // screen that is 0.63 × 1080 = 680.4, so 680 px.
        double progressWidth = 0.63D * (double) width;
        LinearLayout.LayoutParams spLayoutParams = new LinearLayout.LayoutParams((int) progressWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        spLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        spLayoutParams.rightMargin = DrawableUtils.dipToPixelsInt(13.0F);
        this.progressBar.setLayoutParams(spLayoutParams);

        this.titleText = new TextView(getContext());
        // MATCH_PARENT lets the title take whatever width is left after the icon, time and seek
        // bar.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10F);
        this.titleText.setTextColor(DrawableUtils.getColor(R.color.default_white));
        this.titleText.setLayoutParams(titleParams);

        playerBar.addView(this.playButton);
        playerBar.addView(this.timeText);
        playerBar.addView(this.progressBar);
        playerBar.addView(this.titleText);

        this.addView(playerBar);
        // Both listeners keep this bar and read callback when an event happens, not when they are
        // attached.
        this.playButton.setOnClickListener(new PlayPauseClickListener(this));
        this.progressBar.setOnChangeListener(new SeekBarListener(this));
    }

    /**
     * Which of the two player planes is in front; the album screen flips it on each tab swap.
     */
    public boolean swapped;

    public boolean isSwapped() {
        return swapped;
    }

    public void setSwapped(boolean swapped) {
        this.swapped = swapped;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Returns early without touching paused if init has not created the button. true shows the
     * play icon and false the pause icon.
     */
    public void updatePlayState(boolean pause) {
        if (this.playButton == null) {
            return;
        }
        this.paused = pause;
        if (pause) {
            this.playButton.setBackgroundResource(R.drawable.play);
        } else {
            this.playButton.setBackgroundResource(R.drawable.pause);
        }
    }

    public void setTitle(String title){
        if(titleText != null){
            titleText.setText(title);
        }
    }

    /**
     * Changes only the flag; the icon keeps showing the old state until updatePlayState runs.
     */
    public void setPaused(boolean isPause) {
        paused = isPause;
    }
}
