package app.beauty.ui;

import android.view.View;

import app.tracking.VideoReport;

public class SecondTabListener implements View.OnClickListener {
    public final BeautyPanel beautyPanel;

    public SecondTabListener(BeautyPanel beautyPanel) {
        this.beautyPanel = beautyPanel;
    }

    /**
     * Selects the beauty tab: its label turns opaque white, the filter label dims to alpha 0x50,
     * and the menu replaces the filter panel.
     */
    @Override
    public void onClick(View v) {
        BeautyPanel.getBeautyTab(beautyPanel).setTextColor(0xffffffff);
        BeautyPanel.getFilterTab(beautyPanel).setTextColor(0x50ffffff);
        BeautyPanel.getFilterPanel(beautyPanel).setVisibility(View.GONE);
        BeautyPanel.getFilterSelector(beautyPanel).hide();
        BeautyPanel.getMenuContainer(beautyPanel).setVisibility(View.VISIBLE);

        VideoReport.reportBeautifyTabIn(1);
    }
}
