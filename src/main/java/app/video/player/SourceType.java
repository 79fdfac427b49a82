/*
 * Kinds of media source; VideoPlayerManager uses it to choose how to key and prepare a player, and
 * refuses TYPE_ERROR_NOT_PLAY.
 */
package app.video.player;

public enum SourceType {

    /**
     * URL地址播放
     */
    TYPE_URL,

    /**
     * 视频ID（STS）播放
     */
    TYPE_STS,

    /**
     * 视频ID（播放凭证）播放
     */
    TYPE_AUTH,

    /**
     * MPS视频ID
     */
    TYPE_MPS,

    /**
     * 该视频不支持播放，但会进行显示
     */
    TYPE_ERROR_NOT_PLAY,

    /**
     * 该视频不进行显示
     */
    TYPE_ERROR_NOT_SHOW,

}
