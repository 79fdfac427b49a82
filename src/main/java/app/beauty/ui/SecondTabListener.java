/*
 * Makes the beauty tab the active one when clicked: it shows the beauty label in opaque white,
 * dims the filter label, hides the filter panel and its selection view, shows the menu container,
 * and reports tab index 1.
 */
package app.beauty.ui;

import android.view.View;

import app.tracking.VideoReport;

public class SecondTabListener implements View.OnClickListener {
    public final BeautyPanel beautyPanel;

    public SecondTabListener(BeautyPanel beautyPanel) {
        this.beautyPanel = beautyPanel;
    }

    @Override
    public void onClick(View v) {
        // ARGB colours: 0xffffffff is opaque white for the active tab, and 0x50ffffff is white at
        // alpha 80 of 255 for the inactive one.
        BeautyPanel.accessBeautyTab(beautyPanel).setTextColor(0xffffffff);
        BeautyPanel.accessFilterTab(beautyPanel).setTextColor(0x50ffffff);
        BeautyPanel.accessFilterPanel(beautyPanel).setVisibility(View.GONE);
        BeautyPanel.accessFilterSelectView(beautyPanel).hide();
        BeautyPanel.accessMenuContainer(beautyPanel).setVisibility(View.VISIBLE);

        VideoReport.reportBeautifyTabIn(1);
    }
}
