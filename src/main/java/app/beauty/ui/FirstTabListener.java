/*
 * Makes the filter tab the active one when clicked: it dims the beauty tab label, shows the filter
 * tab label in opaque white, shows the filter panel and its selection view, hides the menu
 * container, and reports tab index 0.
 */
package app.beauty.ui;

import android.view.View;

import app.tracking.VideoReport;

public class FirstTabListener implements View.OnClickListener {
    public final BeautyPanel beautyPanel ;


    public FirstTabListener(BeautyPanel beautyPanel) {
        this.beautyPanel = beautyPanel;
    }
    @Override
    public void onClick(View v) {
        // The colours are ARGB, so 0x50ffffff is white at alpha 0x50 (80 of 255), which is the
        // dimmed, inactive look.
        BeautyPanel.accessBeautyTab(beautyPanel).setTextColor(0x50ffffff);
        BeautyPanel.accessFilterTab(beautyPanel).setTextColor(0xffffffff);
        BeautyPanel.accessFilterPanel(beautyPanel).setVisibility(View.VISIBLE);
        BeautyPanel.accessFilterSelectView(beautyPanel).show();
        BeautyPanel.accessMenuContainer(beautyPanel).setVisibility(View.GONE);

        VideoReport.reportBeautifyTabIn(0);
    }
}
