/*
 * Base type for the quality strategies. It stores the stream list and the clientRand value, and
 * each subclass builds its own quality-to-stream map from playInfoList in its constructor. Callers
 * then pick a stream with matchPlayInfo, list downloadable ones with getDownloadPlayInfos and read
 * back the chosen name with getCurrentQuality.
 */
package player.quality;

import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;
import com.alivc.player.MediaPlayer;

import java.util.List;

public abstract class QualityChooser {
    public String clientRand;

    public StreamInfoList playInfoList = null;

    public String getClientRand() {
        return clientRand;
    }

    public QualityChooser(StreamInfoList playInfoList, String clientRand) {
        this.playInfoList = playInfoList;
        this.clientRand = clientRand;
    }

    public enum StreamType {Mts, Saas}

    public enum EncryptionMode {
        NormalOnly,         // 不加密
        EncryptionOnly,     // 仅加密
        EncryptionNormal    // 都需要
    }

    abstract public MediaPlayer.Definition toDefinition(String quality);

    /**
     * 得到符合条件的playInfo
     *
     * @param qualityStr    请求的清晰度
     * @param force         是否强制进入该清晰度（如果不强制进入该清晰度， 且从服务拿到的流中没有要求清晰度的流时，会自动匹配一个接近的流进行播放）
     * @param encryptedMode 是否寻找加密过的流
     * @return PlayInfo
     */
    abstract public StreamInfo matchPlayInfo(String qualityStr, boolean force, EncryptionMode encryptedMode);


    /**
     * 得到下载的playInfo
     *
     * @param encryptedMode 是否寻找加密过的流
     * @return PlayInfo
     */
    abstract public List<StreamInfo> getDownloadPlayInfos(EncryptionMode encryptedMode);

    abstract public String getQualityName(StreamInfo info);

    /**
     * In DefaultQualityChooser isMax acts as force, while MtsQualityChooser does an exact key
     * lookup.
     */
    abstract public double getBitrate(String qualityStr, boolean isMax);

    abstract public String getCurrentQuality();
}
