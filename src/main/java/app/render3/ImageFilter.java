/*
 * Runs an input texture through an optional beauty pass and then a filter pipeline, and keeps the
 * final texture id for callers. Each applyFrame pulls the latest face result from the FaceDetector
 * singleton and refreshes frameInfo from beautyParams. It then checks the trigger bits and feeds
 * the texture to BeautyFilter, then passes that filter's output, if it produced one, to
 * FilterPipeline. Face-detection settings live in activeConfig, which is rebuilt from
 * defaultConfig plus any ClipController payload and pushed to the detector by applyConfig. Size,
 * prepare and release calls go to both filters, and batch calls go to the pipeline.
 */
package app.render3;

import android.content.Context;

import java.util.List;

import app.face.FaceDetector;
import app.face.FaceInfo;
import app.filter2.FilterPipeline;
import app.gl.filter3.Filter2;
import app.gl.filter3.FilterChain;
import app.media.model.Clip2;
import app.render3.controller.ClipController;
import render.filter.beauty.BeautyFilter;

public class ImageFilter implements Filter2, ClipController.Listener {
    /**
     * The texture currently being processed: first the input, then the beauty output when that
     * pass produced one.
     */
    public int faceIndex;
    /**
     * The last texture handed out by getResultTexture and getOutputTexture.
     */
    public int resultTexture;

    public BeautyFilter faceFilter;
    public FilterPipeline renderer;
    public FrameProcessor mListener;
    public ClipController clipController;

    public boolean detectEnabled = true; // 是否检测
    public boolean enabled = true;
    public FrameState beautyParams = createDefaultParams();    // 美颜参数
    public FrameState frameInfo = new FrameState();

    /**
     * Bits copied from activeConfig.timestamp. They are cleared after the first frame whose
     * detected faces share a bit with them, so the listener fires once each time the mask is set.
     */
    public long triggerMask;  // 触发条件掩码
    public FaceInfo defaultConfig;   // 最小功能配置
    public FaceInfo activeConfig;    // 用户激活配置

    public ImageFilter(Context context) {
        faceFilter = new BeautyFilter(context);
        renderer = new FilterPipeline(context);
        clipController = new ClipController();
        clipController.setListener(this);

        defaultConfig = createDefaultConfig();
        activeConfig = new FaceInfo();
        // Seeding activeConfig from the defaults also runs applyConfig. So constructing this
        // object starts the detector with a maximum of 3 faces.
        mergeConfig(defaultConfig, null, false);

        applyParams(beautyParams, activeConfig);
    }

    public void setMirror(boolean mirrored) {
        beautyParams.mirrored = mirrored;
    }

    public boolean processFrame(int textureId) {
        return applyFrame(textureId);
    }

    @Override
    public boolean process(int inputTex, FrameState state) {
        return applyFrame(inputTex);
    }

    @Override
    public int getType() {
        return 0;
    }

    public int getResultTexture() {
        return resultTexture;
    }

    public final FaceInfo createDefaultConfig() {
        FaceInfo config = new FaceInfo();
        config.valid = true;
        config.smiling = false;
        config.blinking = false;
        config.count = 3;
        return config;
    }

    public final FrameState createDefaultParams() {
        FrameState params = new FrameState();
        params.beautyEnabled = true;
        params.intensity = 1.0f;
        return params;
    }

    public void disableDetection() {
        detectEnabled = false;
    }

    /**
     * Pushes all of activeConfig to the shared detector, so it has to run after every change to
     * activeConfig.
     */
    public void applyConfig() {
        if (activeConfig.valid) {
            FaceDetector.getInstance().start();
        } else {
            FaceDetector.getInstance().stop();
        }

        FaceDetector.getInstance().setDetectEnabled(activeConfig.smiling);
        FaceDetector.getInstance().setMaxFaceCount(activeConfig.count);
        FaceDetector.getInstance().setTimestamp(activeConfig.timestamp);
    }

    @Override
    public void onFrameEnd() {
        if (renderer != null) {
            renderer.onFrameEnd();
        }
    }

    public final boolean applyFrame(int textureId) {
        faceIndex = textureId;

        // With detection off, faceData keeps its previous value and the beauty pass is skipped.
        if (detectEnabled) {
            beautyParams.faceData = FaceDetector.getInstance().getResult();
        }

        // This runs after the face result is stored in beautyParams, so frameInfo is refreshed
        // with this frame's data.
        applyParams(beautyParams, activeConfig);
        checkTriggers(beautyParams);

        renderer.hasMatchingFilter(frameInfo);

        if (detectEnabled) {
            // If process returns false, faceIndex stays on the input texture and the pipeline
            // still gets a frame.
            if (faceFilter.process(faceIndex, frameInfo)) {
                faceIndex = faceFilter.getOutputTexture();
            }
        }

        renderer.process(faceIndex, frameInfo);
        resultTexture = renderer.getCurrentTextureId();
        // Always reports success. Outcomes inside the filters are not reflected here.
        return true;
    }

    /**
     * Face detection state for a new image: the detector follows the active config.
     */
    public void initialize() {
        applyConfig();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Runs the chain on the texture; while disabled the texture passes through unchanged.
     */
    public void setInputTexture(int textureId) {
        if (enabled) {
            applyFrame(textureId);
        } else {
            faceIndex = textureId;
            resultTexture = textureId;
        }
    }

    public int getOutputTexture() {
        return resultTexture;
    }

    /**
     * A new bitmap texture with its display scale.
     */
    public void updateTexture(int textureId, float scale) {
        // Both ids point at the new texture, so getOutputTexture returns it before any processing.
        // The scale is stored as the beauty intensity.
        faceIndex = textureId;
        resultTexture = textureId;
        beautyParams.intensity = scale;
    }

    public void setListener(FrameProcessor listener) {
        this.mListener = listener;
    }

    public final void checkTriggers(FrameState state) {
        // There is nothing to do when no bits are set (a mask of zero or below) or when no face
        // result exists.
        if (triggerMask <= 0 || state == null || state.faceData == null) {
            return;
        }

        long detected = 0;
        // Example: mask 0b0110 and two faces with timeBuffer 0b0001 and 0b0100 give detected
        // 0b0101. The overlap 0b0100 fires the listener and clears the mask.
        for (int i = 0; i < state.faceData.faceCount; i++) {
            detected |= state.faceData.timeBuffer[i];
        }

        if ((triggerMask & detected) > 0) {
            if (mListener != null) {
                mListener.process();
            }

            triggerMask = 0;
        }
    }

    @Override
    public boolean shouldSkip() {
        return false;
    }

    @Override
    public void onTextBatch(FilterChain chain) {
        renderer.onTextBatch(chain);
    }

    @Override
    public void onMediaBatch(FilterChain chain) {
        renderer.onMediaBatch(chain);
    }

    @Override
    public void onVideoBatch(FilterChain list) {
        renderer.onVideoBatch(list);
    }

    @Override
    public boolean matchesFlags(FrameState state) {
        return false;
    }

    @Override
    public void setSize(int w, int h) {
        faceFilter.setSize(w, h);
        renderer.setSize(w, h);
    }

    public void setClips(List<Clip2> clipList) {
        clipController.setClips(clipList);
    }

    public void setFilterParam(int position, float intensity) {
        renderer.setIntensityAt(position, intensity);
    }

    @Override
    public void prepare() {
        faceFilter.prepare();
        renderer.prepare();
    }

    @Override
    public void release() {
        faceFilter.release();
        renderer.release();
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    public void setBeauty(boolean active) {
        this.beautyParams.beautyEnabled = active;
    }

    public void setFaceGuassIntensitys(float intensity) {
        this.beautyParams.intensity = intensity;
    }

    public void addChain(FilterChain chain) {
        renderer.addChain(chain);
    }

    @Override
    public void onParamsChanged(FaceInfo config) {
        // Each callback merges into the defaults rather than into the previous activeConfig, so
        // earlier payloads do not accumulate.
        mergeConfig(defaultConfig, config, true);
    }

    /**
     * Copies config as the base, then widens it with payload. Booleans are OR'ed, the face count
     * drops to the smaller positive value, and timestamp bits are OR'ed. Example: base count 3
     * with payload count 1 gives 1, while payload count 0 leaves 3. The result resets triggerMask
     * and is pushed to the detector.
     */
    public final void mergeConfig(FaceInfo config, FaceInfo payload, boolean inCallBack) {
        if (config != null) {
            activeConfig.valid = config.valid;
            activeConfig.smiling = config.smiling;
            activeConfig.blinking = config.blinking;
            activeConfig.count = config.count;
            activeConfig.timestamp = config.timestamp;
        }

        if (payload != null) {
            activeConfig.valid |= payload.valid;
            activeConfig.smiling |= payload.smiling;
            activeConfig.blinking |= payload.blinking;
            if (payload.count > 0) {
                activeConfig.count = Math.min(activeConfig.count, payload.count);
            }
            activeConfig.timestamp |= payload.timestamp;
        }

        triggerMask = activeConfig.timestamp;
        applyConfig();
    }

    public final void applyParams(FrameState beautyParams, FaceInfo config) {
        // frameInfo, the state passed to both filters, is refreshed from beautyParams on every
        // call.
        beautyParams.copyTo(frameInfo);

        boolean blinking = config.blinking;
    }
}
