/*
 * Builds a bottom panel entirely in code: three labelled slider rows (exfoliate, thin face, big
 * eye) inside menuContainer, a filter view obtained from FilterPanel, a thin horizontal line, and
 * a tab bar holding a beauty tab, a vertical divider and a filter tab. init leaves the panel on
 * the filter side, with the filter view visible, the slider rows gone, the filter tab white and
 * the beauty tab dimmed. Tab clicks and slider changes go to listener objects constructed with
 * this panel. Slider positions are seeded from saved preference floats times 100. The public step
 * counters are reported and then zeroed by onPanelDismissed.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.video.template.FeatureFlags;
import d.x.a.constant.ConfigKeys;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import app.util5.PrefsUtils;
import app.floatmenu.ThumbSeekBar;
import app.tracking.VideoReport;
import com.uc.aloha.R;

public class BeautyPanel extends LinearLayout {

    public ItemEquivalence settings;

    /**
     * Counters passed to VideoReport when the panel is dismissed. This class only reads and zeroes
     * them, so any increment comes from outside it.
     */
    public int beautyStepCount = 0;
    public int filterStepCount = 0;
    public int sliderStepCount = 0;

    /**
     * Decides only by whether the filter view is GONE, so an INVISIBLE filter view still counts as
     * the filter tab. Right after construction this returns 0, because init ends with the filter
     * view visible.
     */
    public int getCurrentSwitchTab() {
        // 1: beauty selector shown
        // 0: filter selector shown
        if (filterPanel.getVisibility() == GONE) {
            return 1;
        }
        return 0;
    }

    public LinearLayout bigEyeRow;
    public LinearLayout thinFaceRow;
    public LinearLayout exfoliateRow;

    public TextView exfoliateLabel;
    public TextView thinFaceLabel;
    public TextView bigEyeLabel;

    public ThumbSeekBar exfoliateSeekBar;

    public ThumbSeekBar thinFaceSeekBar;

    public ThumbSeekBar bigEyeSeekBar;

    /**
     * Last values written by syncSliderProgress: the saved intensity times 100, truncated to an
     * int. For example, a stored 0.5 gives 50.
     */
    public int exfoliateProgress = 0;
    public int thinFaceProgress = 0;
    public int bigEyeProgress = 0;

    /**
     * The View returned by filterSelectView.getView(). It is stacked under menuContainer, and its
     * visibility alone drives getCurrentSwitchTab.
     */
    public View filterPanel;

    public FilterPanel filterSelectView;

    public LinearLayout tabBar;

    public TextView beautyTab;

    public TextView filterTab;

    /**
     * Holds the three slider rows and is hidden when init finishes; showFilterOnly also keeps it
     * GONE.
     */
    public LinearLayout menuContainer;

    /**
     * settings must be assigned before init runs, because init passes it to the FilterPanel
     * constructor.
     */
    public BeautyPanel(Context context, ItemEquivalence settings) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.settings = settings;
        init();
    }

    /**
     * Static getters that take the panel as an argument and return the current field values. Every
     * field they read is assigned by init, which the constructor always runs.
     */
    public static TextView accessBeautyTab(BeautyPanel panel) {
        return panel.beautyTab;
    }

    public static TextView accessFilterTab(BeautyPanel panel) {
        return panel.filterTab;
    }

    public static View accessFilterPanel(BeautyPanel panel) {
        return panel.filterPanel;
    }

    public static FilterPanel accessFilterSelectView(BeautyPanel panel) {
        return panel.filterSelectView;
    }

    public static LinearLayout accessMenuContainer(BeautyPanel panel) {
        return panel.menuContainer;
    }

    public static ItemEquivalence accessSettings(BeautyPanel panel) {
        return panel.settings;
    }

    public final void init() {

        menuContainer = new LinearLayout(getContext());
        menuContainer.setOrientation(LinearLayout.VERTICAL);

        // menuContainer fills its parent in both directions; its children are the three 44-high
        // rows added later in init.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        menuContainer.setLayoutParams(params);

        // exfoliate label
        this.exfoliateLabel = new TextView(getContext());
        this.exfoliateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.exfoliateLabel.setTextColor(Color.WHITE);
        this.exfoliateLabel.setText(DrawableUtils.getString(R.string.menu_exfoliatin));

        // Each label wraps its text, is centered vertically in its row and sits between a 30 left
        // margin and a 20 right margin; all three rows repeat this layout.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DrawableUtils.dipToPixelsInt(30);
        params.rightMargin = DrawableUtils.dipToPixelsInt(20);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.exfoliateLabel.setLayoutParams(params);

        // exfoliate progress
        this.exfoliateSeekBar = new ThumbSeekBar(getContext());

        // A MATCH_PARENT width placed after a wrap-content label makes the bar take the rest of
        // the row, less its 30 right margin. Its 44 height matches the row height.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(44));
        params.rightMargin = DrawableUtils.dipToPixelsInt(30);
        this.exfoliateSeekBar.setLayoutParams(params);

        // 第一行
        this.exfoliateRow = new LinearLayout(getContext());
        this.exfoliateRow.setOrientation(LinearLayout.HORIZONTAL);

        // The row is a horizontal LinearLayout, so children are added label first, then bar, which
        // puts the text on the left.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(44));
        this.exfoliateRow.setLayoutParams(params);
        this.exfoliateRow.addView(this.exfoliateLabel);
        this.exfoliateRow.addView(this.exfoliateSeekBar);

        // thinface label

        this.thinFaceLabel = new TextView(getContext());
        this.thinFaceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.thinFaceLabel.setTextColor(Color.WHITE);
        this.thinFaceLabel.setText(DrawableUtils.getString(R.string.menu_thinface));

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DrawableUtils.dipToPixelsInt(30);
        params.rightMargin = DrawableUtils.dipToPixelsInt(20);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.thinFaceLabel.setLayoutParams(params);

        // thinface progress
        this.thinFaceSeekBar = new ThumbSeekBar(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(44));
        params.rightMargin = DrawableUtils.dipToPixelsInt(30);
        this.thinFaceSeekBar.setLayoutParams(params);

        // 第二行
        this.thinFaceRow = new LinearLayout(getContext());
        this.thinFaceRow.setOrientation(LinearLayout.HORIZONTAL);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(44));
        this.thinFaceRow.setLayoutParams(params);
        this.thinFaceRow.addView(this.thinFaceLabel);
        this.thinFaceRow.addView(this.thinFaceSeekBar);

        // bigeye label

        this.bigEyeLabel = new TextView(getContext());
        this.bigEyeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        this.bigEyeLabel.setTextColor(Color.WHITE);
        this.bigEyeLabel.setText(DrawableUtils.getString(R.string.menu_bigeye));

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DrawableUtils.dipToPixelsInt(30);
        params.rightMargin = DrawableUtils.dipToPixelsInt(20);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.bigEyeLabel.setLayoutParams(params);

        // bigeye progress
        this.bigEyeSeekBar = new ThumbSeekBar(getContext());

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(44));
        params.rightMargin = DrawableUtils.dipToPixelsInt(30);
        this.bigEyeSeekBar.setLayoutParams(params);

        // 第三行
        this.bigEyeRow = new LinearLayout(getContext());
        this.bigEyeRow.setOrientation(LinearLayout.HORIZONTAL);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(44));
        // Only the last row gets a bottom margin of 10, which spaces the slider block from the
        // views stacked below it.
        params.bottomMargin = DrawableUtils.dipToPixelsInt(10);
        this.bigEyeRow.setLayoutParams(params);
        this.bigEyeRow.addView(this.bigEyeLabel);
        this.bigEyeRow.addView(this.bigEyeSeekBar);

        // Each tab's width is half the display width in pixels; on a 1080-pixel-wide display each
        // tab gets 540.
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
        // tab bar
        // 美颜tab
        this.beautyTab = new TextView(getContext());
        this.beautyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.beautyTab.setTextColor(Color.WHITE);
        this.beautyTab.setText(DrawableUtils.getString(R.string.menu_beautyface));
        this.beautyTab.setGravity(Gravity.CENTER);

        // The tab's height is MATCH_PARENT, so it takes the tab bar's 45 height.
        params = new LinearLayout.LayoutParams(screenWidthPixels / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        beautyTab.setLayoutParams(params);

        // 滤镜tab
        this.filterTab = new TextView(getContext());
        this.filterTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        this.filterTab.setTextColor(Color.WHITE);
        this.filterTab.setGravity(Gravity.CENTER);
        this.filterTab.setText(DrawableUtils.getString(R.string.menu_filter));
        params = new LinearLayout.LayoutParams(screenWidthPixels / 2, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        filterTab.setLayoutParams(params);

        // 顶部分割线
        View diver = new View(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(1));
        // The ARGB color has alpha 0x10 out of 0xff (about 6% opacity), giving a faint white line;
        // createDivider uses the same color.
        diver.setBackgroundColor(0x10ffffff);
        diver.setLayoutParams(params);

        // tab bar
        this.tabBar = new LinearLayout(getContext());
        this.tabBar.setOrientation(LinearLayout.HORIZONTAL);

        // The tab bar is 45 high and spans the panel width; it is added last, so it sits at the
        // bottom of the vertical stack.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(45));
        this.tabBar.setLayoutParams(params);

        View verticalDivier = createDivider();
        tabBar.setLayoutParams(params);

        // The add order places the beauty tab on the left, the vertical divider in the middle and
        // the filter tab on the right.
        tabBar.addView(beautyTab);
        tabBar.addView(verticalDivier);
        tabBar.addView(filterTab);

        menuContainer.addView(this.exfoliateRow);
        menuContainer.addView(this.thinFaceRow);
        menuContainer.addView(this.bigEyeRow);

        // FilterPanel receives the same settings object as this panel; only the View it returns is
        // added to the layout.
        filterSelectView = new FilterPanel(getContext(), settings);
        filterPanel = filterSelectView.getView();
        filterPanel.setVisibility(GONE);
        filterPanel.setPadding(0, DrawableUtils.dipToPixelsInt(13), 0, 0);
        menuContainer.setVisibility(View.VISIBLE);
        // Views stack top to bottom in the order they are added: the slider rows, the filter view,
        // the horizontal line, then the tab bar. Only one of the first two is visible at a time.
        addView(menuContainer);
        addView(filterPanel);
        addView(diver);
        addView(tabBar);

        // Sets the starting state on the filter side. The beauty tab is dimmed to alpha 0x50
        // (about 31%), the filter tab is white, the filter view is shown through
        // filterSelectView.show() and the slider rows are hidden. This matches getCurrentSwitchTab
        // returning 0.
        beautyTab.setTextColor(0x50ffffff);
        filterTab.setTextColor(Color.WHITE);
        filterPanel.setVisibility(View.VISIBLE);
        filterSelectView.show();

        menuContainer.setVisibility(View.GONE);

        // The beauty tab gets a SecondTabListener and the filter tab a FirstTabListener; each
        // receives this panel.
        this.beautyTab.setOnClickListener(new SecondTabListener(this));
        this.filterTab.setOnClickListener(new FirstTabListener(this));

        // Each slider has its own listener class, each built with this panel.
        this.exfoliateSeekBar.setOnChangeListener(new ProgressSeekListener(this));
        this.thinFaceSeekBar.setOnChangeListener(new ProgressSeekListenerB(this));
        this.bigEyeSeekBar.setOnChangeListener(new ProgressSeekListenerC(this));
        // This must run after the three seek bars are created; otherwise its null checks would
        // skip setting their positions.
        syncSliderProgress();
    }

    // 创建垂直分割线
    public final View createDivider() {
        // Returns a new 2 by 16 divider, centered vertically and using the same faint color as the
        // horizontal line. A new view is needed on each call because an Android View can have only
        // one parent.
        View diver = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(2),
                DrawableUtils.dipToPixelsInt(16));
        params.gravity = Gravity.CENTER_VERTICAL;
        diver.setBackgroundColor(0x10ffffff);
        diver.setLayoutParams(params);

        return diver;
    }

    /**
     * Reads three floats from PrefsUtils under ConfigKeys, multiplies each by 100 and truncates it
     * into the matching progress field and seek bar. Defaults depend on FeatureFlags.ALWAYS_ON:
     * with nothing saved, the sliders get 50, 40 and 50 when it is true, and 100, 60 and 40 when
     * it is false. A saved 0.555 becomes 55. A progress field changes only when its seek bar
     * exists.
     */
    public final void syncSliderProgress() {

        // 磨皮
        float faceGuassIntensity = PrefsUtils.getFloat(ConfigKeys.faceGuassIntensity, FeatureFlags.ALWAYS_ON ? 0.5f : 1.0f);
        faceGuassIntensity *= 100;
        if (exfoliateSeekBar != null) {
            exfoliateProgress = (int) faceGuassIntensity;
            exfoliateSeekBar.setProgress(exfoliateProgress);
        }

        // 瘦脸
        float faceTinyIntensity = PrefsUtils.getFloat(ConfigKeys.faceTinyIntensity, FeatureFlags.ALWAYS_ON ? 0.4f : 0.6f);
        faceTinyIntensity *= 100;
        if (thinFaceSeekBar != null) {
            thinFaceProgress = (int) faceTinyIntensity;
            thinFaceSeekBar.setProgress(thinFaceProgress);
        }

        // 大眼
        float eyeBigIntensity = PrefsUtils.getFloat(ConfigKeys.eyeIntensity, FeatureFlags.ALWAYS_ON ? 0.5f : 0.4f);
        eyeBigIntensity *= 100;
        if (bigEyeSeekBar != null) {
            bigEyeProgress = (int) eyeBigIntensity;
            bigEyeSeekBar.setProgress(bigEyeProgress);
        }
    }

    public FilterPanel getFilterSelectView() {
        return filterSelectView;
    }

    /**
     * Reports which sliders were moved while the panel was open (1 = moved), then clears the
     * flags for the next opening.
     */
    public void onPanelDismissed() {
        // The counts must be reported before the reset; the other order would always report zeros.
        VideoReport.reportBeautifyStats(beautyStepCount, filterStepCount, sliderStepCount);
        resetStepCounts();
    }

    /**
     * Zeroes all three counters; onPanelDismissed calls it right after reporting.
     */
    public void resetStepCounts(){
        beautyStepCount = 0;
        filterStepCount = 0;
        sliderStepCount = 0;
    }

    /**
     * Turns the tab bar into a single full-width filter tab. The beauty tab and the divider are
     * removed, so the beauty tab can no longer be clicked, and nothing in this class adds them
     * back. The filter view is shown and the slider rows are hidden, so getCurrentSwitchTab then
     * returns 0.
     */
    public void showFilterOnly() {

        int width = getResources().getDisplayMetrics().widthPixels;
        tabBar.removeAllViews();
        // LayoutParams here resolves to LinearLayout.LayoutParams, inherited because this class
        // extends LinearLayout. The width is the full display width instead of half.
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.filterTab.setLayoutParams(params);
        tabBar.addView(filterTab);

        filterTab.setVisibility(View.VISIBLE);
        filterPanel.setVisibility(View.VISIBLE);
        menuContainer.setVisibility(View.GONE);
    }
}
