/*
 * Forwards UrlFlow results from a PlaySource to its callback, translating each item's encryption
 * type into the same download-mode strings that AuthConfigListener stores for AuthSource.
 */
package player.download;

import app.vod.source.model.SourceInfo;

public class PlaySourceListener implements UrlFlow.FlowListener{
    private final PlaySource playSource;

    public PlaySourceListener(PlaySource playSource){
        this.playSource = playSource;
    }
    @Override
    public void onItemReady(SourceInfo sourceInfo) {
        if (playSource.callback != null) {
            String encryptionType = sourceInfo.getEncryptionType();
            // Types other than "Encryption" and "Normal", including null, forward nothing.
            if ("Encryption".equals(encryptionType)) {
                playSource.callback.onDownloadReady(sourceInfo, "on-encryption");
            } else if("Normal".equals(encryptionType)) {
                playSource.callback.onDownloadReady(sourceInfo, "on-normal");
            }
        }
    }

    @Override
    public void onError(int code, String message, String requestId) {
        playSource.notifyError(code,message,requestId);
    }
}
