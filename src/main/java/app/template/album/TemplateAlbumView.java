/*
 * Full-screen album picker for a template: a 48 dp title bar with a back button, a media grid and
 * a 120 dp footer showing the selection. The constructor builds the views, starts an asynchronous
 * image album load whose result is posted to the UI thread and put into the grid once, and binds
 * the grid's click listener. Template info from setTemplateMaterialInfo sets the selection limit
 * and the footer's details. As an event handler it sits between the footer and an outer handler:
 * it adds template info to event 125, removes the deleted item from the grid on event 127, and
 * forwards every event outward.
 */
package app.template.album;

import android.app.LoaderManager;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.media3.album.AlbumLoaders;
import app.media3.album.MediaAlbum;
import app.effect.model.EffectInfo;
import app.event.EventKeys;
import app.gallery.view.MediaGridView;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.net.util.DrawableUtils;
import app.util5.ScreenUtils;

import java.util.List;

/**
 * Implements ItemEquivalence so the footer's events pass through this view on their way out.
 */
public class TemplateAlbumView extends RelativeLayout implements ItemEquivalence {
    public RelativeLayout titleBar;
    public TextView titleText;
    public ImageView backButton;

    public MediaGridView albumGrid;

    public TemplateFooterView footer;

    // 模板信息
    public EffectInfo materialInfo;

    public Context mContext;

    // event handler
    public ItemEquivalence eventHandler;

    // loader manager
    public LoaderManager loaderManager;

    /**
     * Order matters: initView creates albumGrid and footer, and bindListeners dereferences
     * albumGrid, so initView must run first.
     */
    public TemplateAlbumView(Context context, ItemEquivalence eventHandler, LoaderManager mLoaderManager) {
        super(context);
        this.mContext = context;
        this.eventHandler = eventHandler;
        this.loaderManager = mLoaderManager;
        this.setBackgroundColor(0xFFFFFFFF);

        ScreenUtils.applyTopPadding(getContext(), this);
        // 界面初始化
        initView();
        // 加载媒体列表
        loadMedia();
        bindListeners();
    }

    public static ItemEquivalence getEventHandler(TemplateAlbumView view) {
        return view.eventHandler;
    }

    public static MediaGridView getAlbumGrid(TemplateAlbumView view) {
        return view.albumGrid;
    }

    /**
     * Null until setTemplateMaterialInfo receives a non-null info.
     */
    public static EffectInfo getMaterialInfo(TemplateAlbumView view) {
        return view.materialInfo;
    }

    public static TemplateFooterView getFooter(TemplateAlbumView view) {
        return view.footer;
    }

    /**
     * Null or empty results are ignored, and the grid is filled only while it has no items, so
     * later results are dropped rather than merged.
     */
    public final void fillAlbumGrid(List<MediaAlbum> albums) {
        if (albums == null || albums.size() <= 0) {
            return;
        }
        if (albumGrid != null && albumGrid.getItemCount() <= 0) {
            albumGrid.setItems(albums);
        }
    }

    public final void loadMedia() {
        final Context appContext = getContext().getApplicationContext();
        // The callback fires later and posts an AlbumLoadTask to the UI thread, which reaches
        // fillAlbumGrid through loadMediaInto.
        AlbumLoaders.reloadImageAlbums(appContext,
                loaderManager, 0L,
                new AlbumLoadCallback(this));
    }

    public final void initView() {
        // init title bar
        titleBar = new RelativeLayout(mContext);
        // 48 dp tall; the grid's top margin below uses the same height.
        LayoutParams tBarParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(48));
        titleBar.setLayoutParams(tBarParams);
        // 标题文字设置
        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(0xFF333333);
        titleText.setText(DrawableUtils.getString(R.string.template_my_album));
        LayoutParams titleParams =
                new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleText.setLayoutParams(titleParams);
        titleBar.addView(titleText);

        backButton = new ImageView(getContext());
        LayoutParams backButtonParams = new LayoutParams(
                DrawableUtils.dipToPixelsInt(48),
                DrawableUtils.dipToPixelsInt(48));
        // 12 dp padding on each side of the 48 dp button leaves a 24 dp icon area.
        int padding = DrawableUtils.dipToPixelsInt(12);
        backButton.setPadding(padding, padding, padding, padding);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backButton.setLayoutParams(backButtonParams);
        backButton.setImageResource(R.drawable.album_select_back);
        titleBar.addView(backButton);

        addView(titleBar);
        // album media grid view
        albumGrid = new MediaGridView(getContext());
        LayoutParams gridParams =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        // Margins of 48 dp and 120 dp keep the grid between the title bar and the footer, whose
        // heights match them.
        gridParams.topMargin = DrawableUtils.dipToPixelsInt(48);
        gridParams.bottomMargin = DrawableUtils.dipToPixelsInt(120);
        albumGrid.setLayoutParams(
                gridParams
        );

        addView(albumGrid);

        // footer view
        footer = new TemplateFooterView(getContext(), this);
        // 120 dp, pinned to the bottom.
        LayoutParams footerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(120));
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        footer.setLayoutParams(footerParams);
        footer.setBackgroundColor(0xFFFFFFFF);
        addView(footer);

        // Back closes the album through AlbumCloseClickListener.
        backButton.setOnClickListener(new AlbumCloseClickListener(this));
    }

    public final void bindListeners() {
        // Called after initView so albumGrid exists.
        albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));
    }

    // 设置模板素材信息
    public void setTemplateMaterialInfo(EffectInfo info) {
        // A null info is ignored, leaving any earlier info and footer state unchanged.
        if (info == null) {
            return;
        }
        // sortOrder becomes both the footer's maximum image number and the grid's click limit.
        this.materialInfo = info;

        // 更新页脚控件
        footer.setMaxImageNumber(materialInfo.sortOrder);
        footer.setTemplateId(materialInfo.id);
        footer.setTemplateTitle(materialInfo.title);
        footer.setTemplateCover(materialInfo.cover);
        footer.setTemplateAuthor(materialInfo.author);

        // The hint is redrawn here because the footer setters only store values.
        footer.refreshHint();
    }

    /**
     * Static entry point for AlbumLoadTask; the raw list goes to fillAlbumGrid as is.
     */
    public static void loadMediaInto(TemplateAlbumView view, List albums) {
        view.fillAlbumGrid(albums);
    }

    @Override
    public boolean isEquivalent(int eventId, EventBundle eventBundle, EventBundle result) {
        // For 125 the template info is added under EXTRA2 beside the selected items, so the outer
        // handler receives both.
        if (eventId == 125) {
            if (eventBundle != null) {
                eventBundle.put(EventKeys.EXTRA2, materialInfo);
            }
        } else if (eventId == 127) {
            if (eventBundle != null) {
                Object arg = eventBundle.get(EventKeys.content);
                if (arg instanceof MediaAlbum) {
                    MediaAlbum item = (MediaAlbum) eventBundle.get(EventKeys.content);
                    albumGrid.removeItem(item);
                }
            }
        }
        // Every event is forwarded outward; with no outer handler the result is false.
        if (eventHandler != null) {
            return eventHandler.isEquivalent(eventId, eventBundle, result);
        }
        return false;
    }
}
