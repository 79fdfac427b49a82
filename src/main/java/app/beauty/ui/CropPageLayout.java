/*
 * Stacks, bottom to top, the photo container, the edit panel, the preview panel and a centred
 * loading indicator, and switches between mode 0, which shows only the preview, and mode 1, which
 * shows the photo with the edit panel. Incoming events arrive through test: codes 49 to 52 are
 * handled here and any other code is passed to each child that implements ItemPredicate. Events
 * sent up by children arrive through isEquivalent and go to the presenter, which is bound to the
 * container and both edit sub-panels at construction.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.ServiceFacade;
import app.event.EventKeys;
import app.gallery.preview.EffectController;
import app.gl.PreviewHolder;
import app.gl.RendererView;
import d.x.a.label.BitmapBatch;
import d.x.a.label.LabeledBitmap;
import app.music.clip.LookupPresenter;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.ui.listfooter.LoadingView;

/**
 * a container for showing photo with labels and several controller above it.
 */
public class CropPageLayout extends RelativeLayout implements ItemEquivalence, ItemPredicate {
    /**
     * Edit overlay; its label panel is resized over the rendered photo by syncLabelLayout and its
     * labels are copied into the preview by showBitmap.
     */
    public MediaEditLayout labelPanel;

    public EffectController previewPanel;

    /**
     * Starts at -1 so the first switchMode(0) in the constructor is not skipped as a repeat.
     */
    public int mMode = -1;
    public PreviewHolder imageContainer;

    public LoadingView loadingView;

    public LookupPresenter presenter;
    public ItemEquivalence resultListener;

    public CropPageLayout(Context context, LookupPresenter presenter) {
        super(context);
        imageContainer = new PreviewHolder(getContext());
        LayoutParams actionLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(imageContainer, actionLp);

        labelPanel = new MediaEditLayout(getContext(), this);
        actionLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(labelPanel, actionLp);

        this.presenter = presenter;
        // The presenter is bound here and then also serves as resultListener, so events reaching
        // isEquivalent go to it.
        this.presenter.init(getContext(), imageContainer, labelPanel.getLabelPanel(), labelPanel.getCropPanel(), this);
        resultListener = this.presenter;

        // A batch must be set on ServiceFacade before construction; its bitmaps are wrapped for
        // the preview panel and the slot is then cleared, so each batch feeds one layout.
        BitmapBatch rootAlbum = ServiceFacade.getInstance().getAdHelper();
        previewPanel = new EffectController(getContext(), LabeledBitmap.wrapBitmaps(rootAlbum.getBitmaps()), this);
        ServiceFacade.getInstance().setAdHelper(null);

        actionLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(previewPanel, actionLp);

        loadingView = new LoadingView(getContext());
        // A 100 dp square indicator, centred and kept hidden until code 49 asks for it.
        LayoutParams lp = new LayoutParams(DrawableUtils.dipToPixelsInt(100f), DrawableUtils.dipToPixelsInt(100f));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(loadingView, lp);

        loadingView.setVisibility(GONE);
        switchMode(0);
    }

    public final void showPreview() {
        switchMode(0);
        previewPanel.refresh();
    }

    public final void syncLabelLayout() {
        // Copies each RendererView child's size and offset within imageContainer onto both label
        // overlays, so their size-relative label positions line up with the rendered image; with
        // several renderer views the last one wins, and before layout both overlays get zero size.
        int count = imageContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = imageContainer.getChildAt(index);
            if (child instanceof RendererView) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(child.getWidth(), child.getHeight());
                lp.setMargins(child.getLeft(), child.getTop(), 0, 0);
                labelPanel.getLabelPanel().setLayoutParams(lp);
                previewPanel.getLabelPreView().setLayoutParams(lp);
            }
        }
    }

    public final void showEditing() {
        // Layout is synced before switching, so the label panel already matches the photo when it
        // becomes visible.
        syncLabelLayout();
        switchMode(1);
    }

    public void releasePresenter() {
        presenter.release();
    }

    @Override
    public boolean test(int code, EventBundle inArgs, EventBundle outArgs) {
        // Code 51 shows the preview, 50 the editor, 52 displays the KEY_BITMAP bitmap, and 49
        // shows or hides the loading view by the boolean in KEY_DATA, which must be present
        // because it is unboxed. Other codes go to every ItemPredicate child, whose answers are
        // ignored.
        boolean result = false;
        switch (code) {
            case 51:
                showPreview();
                result = true;
                break;
            case 50:
                showEditing();
                result = true;
                break;
            case 52:
                Bitmap bitmap = (Bitmap) inArgs.get(EventKeys.KEY_BITMAP);
                showBitmap(bitmap);
                result = true;
                break;
            case 49:
                boolean visible = (boolean) inArgs.get(EventKeys.KEY_DATA);
                setLoadingVisible(visible);
                result = true;
        }
        if (!result) {
            for (int index = 0; index < getChildCount(); index++) {
                View v = getChildAt(index);
                if (v instanceof ItemPredicate) {
                    ((ItemPredicate) v).test(code, inArgs, outArgs);
                }
            }
        }
        // events are never reported as consumed
        return false;
    }

    @Override
    public boolean isEquivalent(int code, EventBundle inArgs, EventBundle outArgs) {
        // Child events go straight to the presenter and its answer is returned unchanged.
        return resultListener.isEquivalent(code, inArgs, outArgs);
    }

    public final void setLoadingVisible(boolean isShow) {
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void switchMode(int mode) {
        // A repeated mode does nothing; a mode other than 0 or 1 changes no visibility but is
        // still stored in mMode.
        if (mMode == mode) {
            return;
        }
        if (mode == 0) {
            previewPanel.setVisibility(View.VISIBLE);
            labelPanel.setVisibility(View.INVISIBLE);
            imageContainer.setVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            labelPanel.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
            previewPanel.setVisibility(View.INVISIBLE);
        }
        mMode = mode;
    }

    public void onPause() {
        presenter.onPause();
    }

    public void onResume() {
        presenter.onResume();
    }

    public final void showBitmap(Bitmap bitmap) {
        switchMode(0);
        // Labels are read from the edit panel as fractions of its size, so the preview shows the
        // new bitmap with the same labels in the same relative places.
        previewPanel.replacePhoto(bitmap, labelPanel.getLabelPanel().getCurrentLabelInfos());
    }

}
