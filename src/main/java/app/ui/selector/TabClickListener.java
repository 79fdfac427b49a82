/*
 * Handles taps on speed tabs and ignores them while an animation runs. When collapsed, only the
 * default-index tab reacts, via selectSpeed(true, true). When expanded, the tapped tab becomes the
 * speed, the collapse timer restarts at 500 ms and any callback gets the new speed and mode.
 */
package app.ui.selector;

import android.view.View;

import app.pool.task.TaskDispatcher;

public class TabClickListener implements View.OnClickListener {
    public final SpeedBar speedBar;

    public TabClickListener(SpeedBar speedBar) {
        this.speedBar = speedBar;
    }

    @Override
    public void onClick(View v) {
        if(SpeedBar.isAnimationRunning(speedBar)) return;
        if(!SpeedBar.isExpanded(speedBar)) {
            if((int) v.getTag() == SpeedBar.getDefaultIndex(speedBar))
                speedBar.selectSpeed(true, true);
        }else {
            int index = (int) v.getTag();
            SpeedBar.setSpeedIndex(speedBar, index);
            // The tag must be the tab's Integer index. Index 2 with left padding 10 and item width
            // 60 puts the indicator at 130.
            SpeedBar.setIndicatorX(speedBar, speedBar.getPaddingLeft() + index * SpeedBar.getItemWidth(speedBar));
            SpeedBar.refreshThumbRect(speedBar);
            SpeedBar.highlight(speedBar, SpeedBar.getSpeedIndex(speedBar));
            speedBar.invalidate();
            // Restart the delayed collapse
            TaskDispatcher.removeTask(SpeedBar.getCollapseTask(speedBar));
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, SpeedBar.getCollapseTask(speedBar), 500L);
            if(SpeedBar.getCallback(speedBar) != null) {
                SpeedBar.getCallback(speedBar).onSpeedChanged(SpeedBar.currentSpeed(speedBar), SpeedBar.currentSpeedMode(speedBar));
            }
        }
    }
}
