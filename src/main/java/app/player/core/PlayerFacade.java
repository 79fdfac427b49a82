/*
 * Picks one quality chooser when it is built and forwards every call to it. The chooser resolves
 * quality names into stream info, player definitions, bitrates and lists of download tracks.
 * Callers get a single API whether the streams are Mts or some other type. The facade keeps no
 * state of its own beyond the delegate.
 */
package app.player.core;

import com.alivc.player.MediaPlayer;

import java.util.List;

import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;
import player.quality.DefaultQualityChooser;
import player.quality.MtsQualityChooser;
import player.quality.QualityChooser;

/**
 * 对播放器的API进行封装 。区别不同的流类型 采用何种处理器来取得流的内容 。
 */

public class PlayerFacade {
    /**
     * The field is public and not final, so replacing it changes what every method below forwards
     * to.
     */
    public QualityChooser delegate;

    public PlayerFacade(StreamInfoList streamInfoList, String config) {
        // When no type is given, the Saas type is used, and it leads to DefaultQualityChooser.
        this(streamInfoList, config, QualityChooser.StreamType.Saas);
    }

    public PlayerFacade(StreamInfoList streamInfoList, String config, QualityChooser.StreamType type) {
        // Only Mts selects MtsQualityChooser. Any other value, including null, falls through to
        // DefaultQualityChooser.
        if (type == QualityChooser.StreamType.Mts) {
            delegate = new MtsQualityChooser(streamInfoList, config);
        } else {
            delegate = new DefaultQualityChooser(streamInfoList, config);
        }
    }

    public final StreamInfo resolveTrack(String quality, boolean useEnhancedInterface, QualityChooser.EncryptionMode encryptionMode) {
        return delegate.matchPlayInfo(quality, useEnhancedInterface, encryptionMode);
    }

    public MediaPlayer.Definition parseDefinition(String quality) {
        return delegate.toDefinition(quality);
    }

    public List<StreamInfo> listTracks(QualityChooser.EncryptionMode encryptMode) {
        return this.delegate.getDownloadPlayInfos(encryptMode);
    }

    public String getQualityName(StreamInfo info) {
        return this.delegate.getQualityName(info);
    }

    public String getClientRand() {
        return this.delegate.getClientRand();
    }

    public double getBitrate(String quality, boolean useEnhancedInterface) {
        return this.delegate.getBitrate(quality, useEnhancedInterface);
    }

    public StreamInfo getTrack(String quality, boolean useEnhancedInterface) {
        // Goes through resolveTrack with the encryption mode fixed to EncryptionNormal.
        return resolveTrack(quality, useEnhancedInterface, QualityChooser.EncryptionMode.EncryptionNormal);
    }

    public String getCurrentQuality() {
        return this.delegate.getCurrentQuality();
    }
}
