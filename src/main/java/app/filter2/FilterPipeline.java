/*
 * Keeps an ordered set of effect chains plus one frame buffer over a pair of swapping textures.
 * setSize and prepare size and allocate them, process threads one frame through them, and release
 * frees everything. A hand-over replaces one slot chain and parks the old chain in pendingRelease,
 * which process or release frees later. Every mutating method is synchronized on the pipeline, so
 * a hand-over cannot interleave with a frame. Per-chain intensity overrides reach only the added
 * chains, matched by their index.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import app.gl.filter3.FilterChain;
import app.gl.filter3.FrameBuffer;
import app.gl.filter3.PingPongTexture;
import app.render3.FrameState;

/**
 * Runs the effect chains of a photo one after another through two off-screen textures: each
 * chain draws the previous result into the other texture. The added chains run first, then the
 * video, media and text chains that the clip controller hands over. Everything GL happens in
 * process and prepare, on the GL thread; the hand-overs only store the chain.
 */
public class FilterPipeline {
    public Context mContext;
    /**
     * Chains from addChain, in insertion order; their indices are the positions used by
     * setIntensityAt, and they always run before the slot chains.
     */
    public final List<FilterChain> chains = new ArrayList<>();
    public FilterChain videoChain;
    public FilterChain textChain;
    public FilterChain mediaChain;
    /**
     * Chains replaced by a hand-over; they are released at the start of the next process call or
     * in release, not at hand-over time.
     */
    public final List<FilterChain> pendingRelease = new ArrayList<>();
    /**
     * Keyed by index into chains; a position with no entry leaves the frame's own intensity
     * untouched.
     */
    public final SparseArray<Float> intensities = new SparseArray<>();
    public final FrameBuffer frameBuffer = new FrameBuffer();
    public final PingPongTexture textures = new PingPongTexture();
    public int mWidth;
    public int mHeight;
    public boolean prepared;
    /**
     * The input texture, or the last texture a chain drew into; getCurrentTextureId returns it
     * after process.
     */
    public int currentTextureId;

    public FilterPipeline(Context context) {
        mContext = context;
    }

    /**
     * Chains are resized at once, but the textures are reallocated only after prepare has run;
     * before that, prepare allocates them from the stored size.
     */
    public synchronized void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        for (FilterChain chain : activeChains()) {
            chain.setSize(width, height);
        }
        if (prepared) {
            textures.setup(true, width, height);
        }
    }

    public synchronized void prepare() {
        // With a zero size no textures are set up, yet prepared still becomes true; process then
        // returns false until a positive size arrives.
        if (mWidth > 0 && mHeight > 0) {
            textures.setup(true, mWidth, mHeight);
        }
        frameBuffer.reset();
        for (FilterChain chain : activeChains()) {
            chain.setSize(mWidth, mHeight);
            chain.prepare();
        }
        prepared = true;
    }

    public synchronized void release() {
        for (FilterChain chain : activeChains()) {
            chain.release();
        }
        // Also frees chains retired since the last frame, which process has not reached yet.
        releasePending();
        textures.release();
        frameBuffer.destroy();
        prepared = false;
    }

    public synchronized void addChain(FilterChain chain) {
        if (chain != null) {
            // The size may still be 0 here; process resizes and prepares the chain lazily before
            // its first draw.
            chain.setSize(mWidth, mHeight);
            chains.add(chain);
        }
    }

    public synchronized void onVideoBatch(FilterChain chain) {
        // A null chain clears the slot; the previous chain is still queued for release.
        retire(videoChain, chain);
        videoChain = chain;
    }

    public synchronized void onTextBatch(FilterChain chain) {
        retire(textChain, chain);
        textChain = chain;
    }

    public synchronized void onMediaBatch(FilterChain chain) {
        retire(mediaChain, chain);
        mediaChain = chain;
    }

    /**
     * Intensity (0..1) for the added chain at position; it reaches that chain's filters as the
     * frame's scale.
     */
    public synchronized void setIntensityAt(int position, float intensity) {
        intensities.put(position, intensity);
    }

    /**
     * True when any chain applies to a frame in this state.
     */
    public synchronized boolean hasMatchingFilter(FrameState state) {
        // Checks in the same order process runs the chains; skipped chains never count as
        // matching.
        for (FilterChain chain : activeChains()) {
            if (!chain.shouldSkip() && chain.matchesFlags(state)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean process(int texture, FrameState state) {
        // Set before the guard, so getCurrentTextureId returns the input texture when process
        // returns false.
        currentTextureId = texture;
        // Runs before the guard, so retired chains are freed even while the pipeline cannot draw.
        releasePending();
        if (!prepared || mWidth <= 0 || mHeight <= 0) {
            return false;
        }
        List<FilterChain> active = activeChains();
        for (int i = 0; i < active.size(); i++) {
            FilterChain chain = active.get(i);
            if (chain.shouldSkip()) {
                continue;
            }
            // Catches chains added or handed over after prepare, or a size change since.
            if (chain.getWidth() != mWidth || chain.getHeight() != mHeight) {
                chain.setSize(mWidth, mHeight);
            }
            if (!chain.prepared) {
                chain.prepare();
            }
            float savedIntensity = state.intensity;
            // Only indices below chains.size() are added chains. With two added chains and a video
            // chain, i = 2 is the video chain and any intensity stored at 2 is ignored.
            Float intensity = i < chains.size() ? intensities.get(i) : null;
            if (intensity != null) {
                state.intensity = intensity;
            }
            frameBuffer.attachTexture(textures.getCurrentTexture(), true);
            GLES20.glViewport(0, 0, mWidth, mHeight);
            // The chain reads the input or the previous chain's output and draws into the texture
            // currently attached to the frame buffer.
            boolean drawn = chain.process(currentTextureId, state);
            frameBuffer.unbind();
            // Restored whether or not the chain drew, so the next chain and the caller see the
            // original intensity.
            state.intensity = savedIntensity;
            // Example: input T0 with texture A current. Chain 1 draws into A, so A becomes the
            // current id and B the target. Chain 2 then reads A and writes B. A chain that draws
            // nothing leaves both the input and the target as they were.
            if (drawn) {
                currentTextureId = textures.getCurrentTexture();
                textures.swap();
            }
        }
        return true;
    }

    public int getCurrentTextureId() {
        return currentTextureId;
    }

    public synchronized void onFrameEnd() {
        for (FilterChain chain : activeChains()) {
            chain.onFrameEnd();
        }
    }

    /**
     * A fresh list on each call, in the order added chains, video, media, text.
     */
    public final List<FilterChain> activeChains() {
        List<FilterChain> list = new ArrayList<>(chains);
        if (videoChain != null) {
            list.add(videoChain);
        }
        if (mediaChain != null) {
            list.add(mediaChain);
        }
        if (textChain != null) {
            list.add(textChain);
        }
        return list;
    }

    public final void retire(FilterChain old, FilterChain replacement) {
        // A chain handed over again as the same instance is not queued, so it is never released
        // while it is still in its slot.
        if (old != null && old != replacement) {
            pendingRelease.add(old);
        }
    }

    public final void releasePending() {
        for (FilterChain chain : pendingRelease) {
            chain.release();
        }
        // Cleared after the loop, so each retired chain is released exactly once.
        pendingRelease.clear();
    }
}
