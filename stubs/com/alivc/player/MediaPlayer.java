package com.alivc.player;

/**
 * Stand-in for the Aliyun player SDK's player types (com.alivc.player.MediaPlayer): its listener
 * interfaces and enums.
 */
public interface MediaPlayer {

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerErrorListener {
        void onError(int errorCode, String message);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int type, int extra);
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    interface MediaPlayerPcmDataListener {
        void onPcmData(byte[] data, int size);
    }

    interface MediaPlayerCircleStartListener {
        void onCircleStart();
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT,
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_NONE,
        VIDEO_MIRROR_MODE_HORIZONTAL,
        VIDEO_MIRROR_MODE_VERTICAL
    }

    enum VideoRotate {
        ROTATE_0(0),
        ROTATE_90(90),
        ROTATE_180(180),
        ROTATE_270(270);

        private final int rotate;

        VideoRotate(int rotate) {
            this.rotate = rotate;
        }

        public int getRotate() {
            return rotate;
        }
    }

    enum Definition {
        od, ld, sd, hd, ud, _2k, _4k, custom
    }
}
