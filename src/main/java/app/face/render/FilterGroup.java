/*
 * Builds one frame-sequence filter per clip of a collage config and draws them as a chain. The
 * group owns the view and projection matrices and a scale factor. A queued setup task fills these
 * in place. Each draw hands the same array references and the scale to every child before the
 * chain draws. Drawing stops for good once the config's end condition has been seen.
 */
package app.face.render;

import app.gl.filter.GlUtil;
import app.render3.FrameState;
import app.gl.filter3.Filter2;
import app.gl.filter3.FilterChain;
import app.media.model.CollageClip;

import java.util.List;

/**
 * 序列帧滤镜组，每个图层对应一个序列帧滤镜
 */
public class FilterGroup extends FilterChain {
    /**
     * Latches true the first time the end condition matches, and nothing in this class clears it,
     * so the group stays hidden from then on.
     */
    private boolean blocked;

    /**
     * Children receive this same array, so in-place updates by the setup task reach them without
     * another set call.
     */
    private float[] viewMatrix = GlUtil.createIdentityMatrix();// 观察矩阵
    private float[] projectionMatrix = GlUtil.createIdentityMatrix();// 投影矩阵

    /**
     * 缩放因子
     */
    private float scale = 1.0f;

    private CollageClip config;

    public FilterGroup(CollageClip config) {
        super(config);
        this.config = config;
        initFilters();
    }

    public static CollageClip getConfig(FilterGroup group) {
        return group.config;
    }

    public static int getWidth(FilterGroup group) {
        return group.mWidth;
    }

    public static int getHeight(FilterGroup group) {
        return group.mHeight;
    }

    public static float[] getViewMatrix(FilterGroup group) {
        return group.viewMatrix;
    }

    public static float[] getProjectionMatrix(FilterGroup group) {
        return group.projectionMatrix;
    }

    public static float setScale(FilterGroup group, float scale) {
        group.scale = scale;
        return scale;
    }

    /**
     * The matrices stay identity until the queued setup task runs and writes into them.
     */
    @Override
    public boolean onPrepare() {
        // 计算矩阵
        queueTask(new SetupViewRunnable(this));
        return super.onPrepare();
    }

    @Override
    public boolean isComplete() {
        // Starts false and ORs each child in, so the group reports complete as soon as any one
        // child is complete, and false when it has no children.
        boolean complete = false;
        List<Filter2> filters = getFilters();
        int size = filters.size();
        for (int i = 0; i < size; i++)
            complete |= filters.get(i).isComplete();

        return complete;
    }

    @Override
    public void onFrameEnd() {
        List<Filter2> filters = getFilters();
        int size = filters.size();
        for (int i = 0; i < size; i++)
            filters.get(i).onFrameEnd();
    }

    @Override
    public boolean drawFrame(int currentTime, FrameState state) {
        if (!hasLayers())
            return false;
        // Checked after the layer test, so canDraw, which may set the latch, only runs with a
        // non-null config.
        if (!canDraw(state))
            return false;

        List<Filter2> filters = getFilters();
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            Filter2 filter = filters.get(i);
            if (filter != null && filter instanceof FrameSequenceFilter) {
                FrameSequenceFilter frameFilter = (FrameSequenceFilter) filter;
                // 传递视角矩阵
                frameFilter.setViewMatrix(viewMatrix);
                frameFilter.setProjectionMatrix(projectionMatrix);
                // 传递变换尺寸
                frameFilter.setScale(scale);
            }
        }

        super.drawFrame(currentTime, state);

        return true;
    }

    @Override
    public boolean matchesFlags(FrameState state) {
        return true;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * 为每一个图层创建序列帧滤镜
     */
    private void initFilters() {
        if (!hasLayers())
            return;

        // Ten mebibytes are split evenly across layers, e.g. four clips give 2621440 per filter;
        // the hasLayers guard above keeps the divisor non-zero.
        int layerCount = config.clips.size();
        // 10M按图层数平分
        int viewSize = 10 * 1024 * 1024 / layerCount;

        for (int i = 0; i < layerCount; i++)
            addFilter(new FrameSequenceFilter(viewSize, config, config.clips.get(i)));
    }

    private boolean hasLayers() {
        return config != null && config.clips != null && config.clips.size() > 0;
    }

    private boolean canDraw(FrameState state) {
        // 满足结束条件后不再绘制
        if (config.getEndTime() > 0) {
            if (blocked)
                return false;

            // The end time acts as a bit mask on the face timestamp: any shared set bit ends
            // drawing, e.g. mask 4 and timestamp 6 share bit 4.
            if (state.faceData != null && (state.faceData.timestamp & config.getEndTime()) > 0) {
                blocked = true;
                return false;
            }
        }

        return true;
    }
}
