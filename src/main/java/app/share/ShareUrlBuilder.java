/*
 * Builds a video share link; for videoId "v1" and type 2 it yields videoShareUrl +
 * "&video_id=v1&type=2".
 */
package app.share;

public final class ShareUrlBuilder {

    public static String buildVideoShareUrl(int type, String videoId) {
        StringBuilder builder = new StringBuilder();

        builder.append(ShareConfig.videoShareUrl);
        builder.append("&video_id=").append(videoId);
        builder.append("&type=").append(type);

        return builder.toString();
    }

}
