/*
 * Runs a small pool of video players for a paged feed so nearby items can be prepared ahead and
 * start at once. At most one player is current; the others wait in idlePlayers, most recently used
 * at the front, and playerCache maps each prepared source's video id to its player. preload
 * readies a source on a cached, new or oldest idle player; play stops the current one, returns it
 * to the idle front, then takes the cached player, the oldest idle one or a new one. Listeners set
 * here receive events from every pooled player, and one Surface is attached to the current player.
 */
package app.video.player;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alivc.player.VcPlayerLog;

import app.toast.ToastUtils;
import app.util3.LogUtils2;
import app.util3.ScreenUtils;
import app.player.model.Player;
import app.player.model.PlayerProxy;

import java.util.LinkedList;

public class VideoPlayerManager {

    public Context context;

    /**
     * Pool size; setMaxPlayerCount clamps it to 3..10, and a value of 1 switches play and stopPlay
     * to reusing one player without the idle list or cache.
     */
    public int maxPlayerCount = 3;

    public Surface mSurface;

    public Point screenSize;

    public Player currentPlayer;

    public SurfaceTexture surfaceTexture;

    public Player.CompletionListener timeExpiredListener;

    /**
     * Video id to player; a player bound to a new id loses its old one, since BiMap keeps both
     * sides unique.
     */
    public BiMap<String, Player> playerCache = new BiMap<>();

    /**
     * Players that are not current; the front holds the most recently stopped or preloaded, and
     * the back is the one reused when the pool is full.
     */
    public LinkedList<Player> idlePlayers = new LinkedList<>();

    public Player.StateListener playerListener;

    public ProgressListener progressListener;
    public Player.ErrorMessageListener errorListener;
    public FirstFrameListener firstFrameListener;
    /**
     * Set by pause and cleared by play; checked in onPrepared so a player that finishes preparing
     * while paused does not start.
     */
    public boolean paused = false;
    /**
     * Remembered so players prepared later get the same mute mode in onPrepared.
     */
    public boolean muted = false;

    public long startTimeMillis;

    public VideoPlayerManager(Context context) {
        this.context = context;
        this.screenSize = ScreenUtils.getScreenSize();
        screenSize.y -= ScreenUtils.getNavigationBarHeight();
    }

    public static Player.StateListener getPlayerListener(VideoPlayerManager manager) {
        return manager.playerListener;
    }

    public void setMaxPlayerCount(int maxCount) {
        // Example: 1 becomes 3, 12 becomes 10.
        if (maxCount < 3) {
            this.maxPlayerCount = 3;
        } else if (maxCount > 10) {
            this.maxPlayerCount = 10;
        } else {
            this.maxPlayerCount = maxCount;
        }
    }

    public final void prepareSource(Player player, MediaSource source) {
        // Stopping and resetting first drops whatever the player held, as pooled players are
        // reused for other sources. Each known type sets its own source and returns; other types
        // fall through to the URL info.
        player.stop();
        player.reset();
        switch (source.getSourceType()) {
            case TYPE_URL:
                player.setMediaSource(source.getUrlInfo());
                return;
            case TYPE_STS:
                player.setPlayRequest(source.getStsInfo());
                return;
            case TYPE_AUTH:
                player.setStreamInfo(source.getAuthInfo());
                return;
            case TYPE_MPS:
                player.setVideoMeta(source.getMpsInfo());
                return;
        }
        player.setMediaSource(source.getUrlInfo());
    }

    public final boolean isCached(MediaSource source) {
        return playerCache.contains(getSourceVid(source));
    }

    public  void preload(MediaSource source) {
        Player bottomPlayer;
        if (source.getSourceType() == SourceType.TYPE_ERROR_NOT_PLAY) {
            return;
        }
        if (maxPlayerCount == 1) {
            LogUtils2.debug("播放器数量等于1");
        } else {
            // A cached idle player moves to the front so eviction from the back does not take it;
            // when it is the current player the list is left alone.
            if (isCached(source)) {
                LogUtils2.debug("资源已经被准备");
                bottomPlayer = getCachedPlayer(source);
                if (bottomPlayer != currentPlayer) {
                    idlePlayers.remove(bottomPlayer);
                    idlePlayers.addFirst(bottomPlayer);
                }
            } else {
                int count = countPlayers();
                LogUtils2.debug("资源没有准备"+count);
                // Example with 3 players: current plus 2 idle counts 3, so the back idle player is
                // reused and its old cache entry is replaced by the new one in prepareAndCache.
                if (count < maxPlayerCount) {
                    LogUtils2.debug("播放器未达到最大值:" + count);
                    bottomPlayer = createPlayer();
                    idlePlayers.addFirst(bottomPlayer);
                } else {
                    LogUtils2.debug("播放器达到最大值:" + count);
                    bottomPlayer = idlePlayers.removeLast();
                    idlePlayers.addFirst(bottomPlayer);
                }
                prepareAndCache(bottomPlayer, source);
            }
        }
    }

    public  void play(MediaSource source) {
        if (source.getSourceType() == SourceType.TYPE_ERROR_NOT_PLAY) {
            ToastUtils.showWarn(this.context, "该视频暂不支持播放");
            return;
        }
        // Cleared before the player is chosen so its onPrepared callback may start it.
        paused = false;
        if (playerListener != null) {
            playerListener.onLoading();
        }

        startTimeMillis = System.currentTimeMillis();

        LogUtils2.error("startPlay:" + getSourceVid(source));

        // Puts the old current player at the idle front and releases the surface.
        stopPlay();

        if (maxPlayerCount == 1) {
            LogUtils2.debug("播放器数量等于1");
            if (currentPlayer == null) {
                currentPlayer = createPlayer();
            }
            currentPlayer.setPlayWhenPrepared(true);
            prepareSource(currentPlayer, source);
        } else {
            // A cached player continues by state: Prepared starts, Stopped replays, and one still
            // preparing gets playWhenPrepared so it starts itself.
            if (isCached(source)) {
                LogUtils2.debug("资源已经被准备");
                currentPlayer = getCachedPlayer(source);
                idlePlayers.remove(currentPlayer);
                Player.PlayerState currentStatus = currentPlayer.getPlayerState();
                if (currentStatus == Player.PlayerState.Prepared) {
                    LogUtils2.debug("Prepared:" + currentPlayer.getVideoInfo().getVideoId());
                    currentPlayer.start();
                } else if (currentStatus == Player.PlayerState.Stopped) {
                    if (currentPlayer.getVideoInfo() != null) {
                        LogUtils2.debug("Stopped:" + currentPlayer.getVideoInfo().getVideoId());
                    } else {
                        LogUtils2.debug("Stopped:CurrentSelectedPlayer.getMediaInfo() == null");
                    }

                    currentPlayer.replay();
                } else {
                    LogUtils2.debug("资源准备未结束");
                    currentPlayer.setPlayWhenPrepared(true);
                }
            } else {
                LogUtils2.debug("资源没有被准备");
                if (idlePlayers.isEmpty()) {
                    currentPlayer = createPlayer();
                } else {
                    // Not cached: the back idle player, the oldest one, is prepared again for this
                    // source.
                    currentPlayer = idlePlayers.removeLast();
                }
                currentPlayer.setPlayWhenPrepared(true);
                prepareAndCache(currentPlayer, source);
            }
        }

        // mSurface is still set only when stopPlay found no current player; otherwise it was
        // released there and the new player gets a surface on the next setSurfaceTexture.
        if (mSurface != null) {
            LogUtils2.debug("设置mSurface");
            currentPlayer.setSurface(mSurface);
        }
    }

    public final Player createPlayer() {
        LogUtils2.debug("createVodplayer");
        final Player player = new PlayerProxy(this.context);
        if (VcPlayerLog.SHOW_LOG) {
            player.enableNativeLog();
        }
        player.setCirclePlay(true);
        // New players only prepare; play or the prepared callback decides when they start, so
        // preloaded players stay still.
        player.setPlayWhenPrepared(false);
        player.setTargetQuality("SD");
        player.setOnReplayListener(() -> {
            LogUtils2.debug("onFirstFrameStart");
            if (playerListener != null) {
                playerListener.onLoaded();
            }

            if (firstFrameListener != null) {
                firstFrameListener.onFirstFrame();
            }
        });
        player.setOnStateListener(new PlayerEventForwarder(this));
        player.setOnPreparedListener(() -> {
            // Only the current player, and only while not paused, starts on prepare; preloaded
            // ones wait until play.
            if (player == currentPlayer) {
                if (!paused) {
                    currentPlayer.start();
                    LogUtils2.error("onPrepared:CurrentSelectedPlayer:" + currentPlayer.getVideoInfo().getVideoId());
                }
            } else {
                LogUtils2.error(player.toString() + "onPrepared:vodPlayer:" + player.getVideoInfo().getVideoId());
            }
            //根据视频尺寸设置放大模式
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            double rotation = player.getRotation();
            float videoRatio;
            // The ratio is height over width, swapped for 90 or 270 rotation. Example: 1080x1920
            // at rotation 0 gives 1.78; on a 1080x2030 screen (1.88) it fits without cropping,
            // while a taller video would be cropped to fill.
            if (rotation == 90 || rotation == 270) {
                videoRatio = (float) videoWidth / videoHeight;
            } else {
                videoRatio = (float) videoHeight / videoWidth;
            }
            if (videoRatio > (float) screenSize.y / screenSize.x) {
                player.setScalingMode(Player.ScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            } else {
                player.setScalingMode(Player.ScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
            //设置静音
            player.setMuteMode(muted);
        });
        player.setOnErrorListener((int what, int extra, String message) -> {
            LogUtils2.debug("OnErrorListener:" + message);
            if (errorListener != null) {
                errorListener.onErrorWithMessage(what, extra, message);
            }
        });
        player.setOnCompletionListener(() -> {
            LogUtils2.debug("onTimeExpiredError");
            // Dropping the cache entry makes the next play of this video prepare it afresh instead
            // of reusing this player.
            playerCache.removeByValue(player);
            if (timeExpiredListener != null) {
                timeExpiredListener.onCompletion();
            }
        });
        // Progress is reported from each PCM data callback using the player's position and
        // duration.
        player.setOnPcmDataListener((pcmData, bitsPerSample) -> {
            if (progressListener != null) {
                progressListener.onProgress(player.getCurrentPosition(), player.getDuration());
            }
        });
        return player;
    }

    public Player getCurrentPlayer() {
        return this.currentPlayer;
    }

    /**
     * Counts the current player plus the idle ones.
     */
    public final int countPlayers() {
        if (currentPlayer == null) {
            return idlePlayers.size();
        } else {
            return idlePlayers.size() + 1;
        }
    }

    public void releaseSurface() {
        // Detaches the surface from the player before releasing the surface and its texture.
        if (currentPlayer != null) {
            currentPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        mSurface = null;
    }

    public  void resumePlay() {
        if (currentPlayer != null) {
            // Paused resumes, Prepared starts, and any other state starts once preparing ends.
            if (currentPlayer.getPlayerState() == Player.PlayerState.Paused) {
                currentPlayer.resume();
            } else if (currentPlayer.getPlayerState() == Player.PlayerState.Prepared) {
                currentPlayer.start();
            } else {
                currentPlayer.setPlayWhenPrepared(true);
            }
        }
    }

    public void releaseAll() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        releaseSurface();
        for (Player player : idlePlayers) {
            player.release();
        }
    }

    public void pause() {
        // The flag also keeps a player that finishes preparing later from starting in onPrepared.
        paused = true;
        if (currentPlayer != null) {
            currentPlayer.pause();
            currentPlayer.setPlayWhenPrepared(false);
        }
    }

    public void seekTo(int position) {
        if (currentPlayer != null) {
            currentPlayer.seekTo(position);
        }
    }

    public void stopPlay() {
        if (currentPlayer != null) {
            if (currentPlayer.getVideoInfo() != null) {
                LogUtils2.error("stopPlay:********" + currentPlayer.getVideoInfo().getVideoId());
            } else {
                LogUtils2.error("stopPlay:CurrentSelectedPlayer.getMediaInfo() == null");
            }
            // The surface is released on every stop, so a new one must come through
            // setSurfaceTexture.
            releaseSurface();
            if (maxPlayerCount == 1) {
                LogUtils2.debug("播放器数量等于1");
                currentPlayer.stop();
            } else {
                // The stopped player goes to the idle front and stays cached, so playing the same
                // source again reuses it from the cache.
                currentPlayer.stop();
                currentPlayer.setPlayWhenPrepared(false);
                idlePlayers.addFirst(currentPlayer);
                currentPlayer = null;
            }
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (currentPlayer != null) {
            currentPlayer.setMuteMode(this.muted);
        }
    }

    public final void prepareAndCache(Player player, MediaSource source) {
        prepareSource(player, source);
        // put also removes an earlier id bound to this player and an earlier player bound to this
        // id.
        playerCache.put(getSourceVid(source), player);
    }


    public  void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The previous Surface and SurfaceTexture are released before the new texture is wrapped.
        releaseSurface();
        this.surfaceTexture = surfaceTexture;
        mSurface = new Surface(surfaceTexture);
        if (currentPlayer != null) {
            currentPlayer.setSurface(mSurface);
        }
    }

    public final Player getCachedPlayer(MediaSource source) {
        String vid = getSourceVid(source);
        // Null when no player holds this source.
        return playerCache.getValue(vid);
    }

    public final String getSourceVid(MediaSource source) {
        // The cache key per type: the URL address, or the video id from the STS, auth or MPS info.
        // Any other type reads the URL info and then throws NullPointerException.
        switch (source.getSourceType()) {
            case TYPE_URL:
                return source.getUrlInfo().getSource();
            case TYPE_STS:
                return source.getStsInfo().getVid();
            case TYPE_AUTH:
                return source.getAuthInfo().getVideoId();
            case TYPE_MPS:
                return source.getMpsInfo().getVid();
        }
        source.getUrlInfo().getSource();
        throw null;
    }

    public void setTimeExpiredListener(Player.CompletionListener listener) {
        this.timeExpiredListener = listener;
    }

    public  void setPlayerListener(Player.StateListener playerListener) {
        this.playerListener = playerListener;
    }

    public  void setErrorListener(Player.ErrorMessageListener errorListener) {
        this.errorListener = errorListener;
    }

    public  void setFirstFrameListener(FirstFrameListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    public  void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        /**
         * Receives the player's current position and duration from the PCM callback.
         */
        void onProgress(long position, long duration);
    }

    public interface FirstFrameListener {
        void onFirstFrame();
    }


}
