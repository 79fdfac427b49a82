/*
 * Builds a map from quality keys to streams where one definition may come in several sizes, and
 * chooses streams by exact key. The constructor runs fillPlayInfoMap, which removes duplicate
 * streams and drops a plain stream when an encrypted one has the same definition and size. It
 * hands the rest to buildBestFormatMap, which keeps only the highest-scoring format per
 * definition. buildQualityMap then names those streams: the shortest keeps the bare definition and
 * taller ones get definition_height. matchPlayInfo, getBitrate and getQualityName work on those
 * keys, and selectedQuality holds the last key that matchPlayInfo chose.
 */
package player.quality;

import android.text.TextUtils;

import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;

import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 清晰度选择策略类
 * 如果传入的清晰度存在， 则切换到该清晰度
 * 否则在不强制时取第一个可用的清晰度
 */
public class MtsQualityChooser extends QualityChooser {

    /**
     * Keys are bare definitions or definition_height names produced by buildQualityMap.
     */
    public Map<String, StreamInfo> playInfoMap = new HashMap<String, StreamInfo>();
    /**
     * Null until matchPlayInfo first finds a stream.
     */
    public String selectedQuality;

    public MtsQualityChooser(StreamInfoList playInfoList, String clientRand) {
        super(playInfoList, clientRand);
        fillPlayInfoMap();
    }


    /**
     * Scores used by buildBestFormatMap, where higher is preferred. Any other format, null
     * included, throws IllegalArgumentException, which propagates out of buildBestFormatMap and so
     * out of the constructor.
     */
    public final int getFormatScore(String format) {
        if ("m3u8".equalsIgnoreCase(format)) {
            return 3;
        } else if ("mp4".equalsIgnoreCase(format)) {
            return 2;
        } else if ("flv".equalsIgnoreCase(format)) {
            return 1;
        } else if ("mp3".equalsIgnoreCase(format)) {
            return 0;
        }
        throw new IllegalArgumentException("unSupport format " + format);
    }

    public final void fillPlayInfoMap() {
        if (playInfoList == null) {
            VcPlayerLog.w("MtsQualityChooser", "fillPlayInfoQualityStrMap mPlayInfoList == null");
            return;
        }
        List<StreamInfo> playInfos = playInfoList.getStreamInfos();
        if (playInfos == null) {
            VcPlayerLog.w("MtsQualityChooser", "fillPlayInfoQualityStrMap playInfos == null");
            return;
        }

        List<StreamInfo> encrptyFiteredPlayInfo = new ArrayList<StreamInfo>();
        List<StreamInfo> normalFiteredPlayInfo = new ArrayList<StreamInfo>();
        for (StreamInfo info : playInfos) {
            if (info.isEncrypted()) {
                encrptyFiteredPlayInfo.add(info);
            } else {
                normalFiteredPlayInfo.add(info);
            }
        }

        //删除重复的清晰的流
        encrptyFiteredPlayInfo = removeDuplicatePlayInfos(encrptyFiteredPlayInfo);
        normalFiteredPlayInfo = removeDuplicatePlayInfos(normalFiteredPlayInfo);

        // Runs only when both kinds exist: a plain stream whose definition (ignoring case), width
        // and height equal an encrypted one's is dropped, so the encrypted copy is the one that
        // reaches the map.
        if (!(encrptyFiteredPlayInfo.size() == 0 || normalFiteredPlayInfo.size() == 0)) {
            List<StreamInfo> toDeleteNormalInfoList = new ArrayList<StreamInfo>();
            for (StreamInfo enInfo : encrptyFiteredPlayInfo) {
                for (StreamInfo norInfo : normalFiteredPlayInfo) {
                    if (norInfo.getDefinition().equalsIgnoreCase(enInfo.getDefinition()) &&
                            norInfo.getWidth() == enInfo.getWidth() &&
                            norInfo.getHeight() == enInfo.getHeight()) {
                        toDeleteNormalInfoList.add(norInfo);
                    }
                }
            }

            normalFiteredPlayInfo.removeAll(toDeleteNormalInfoList);
        }

        //不论是否加密，都需要符合相同清晰度， 下载的时候要根据实际情况取值
        List<StreamInfo> finalPlayInfos = new ArrayList<StreamInfo>();
        finalPlayInfos.addAll(encrptyFiteredPlayInfo);
        finalPlayInfos.addAll(normalFiteredPlayInfo);
        // Both kinds go into one list, so one definition may map to encrypted streams at some
        // sizes and plain ones at others.
        Map<String, StreamInfo> map = buildBestFormatMap(finalPlayInfos);
        playInfoMap.putAll(map);
    }


    @Override
    public List<StreamInfo> getDownloadPlayInfos(EncryptionMode encryptedMode) {
        // An empty map gives null, and so does finding no stream that is both downloadable and of
        // a kind the mode allows; this method never returns an empty list.
        if (playInfoMap.size() == 0) {
            VcPlayerLog.w("MtsQualityChooser", "getDownloadPlayInfo mPlayInfoList == null");
            return null;
        }

        Collection<StreamInfo> totalStreamInfos = playInfoMap.values();

        //过滤不可下载的流
        List<StreamInfo> canDownloadPlayInfos = new ArrayList<StreamInfo>();
        for (StreamInfo info : totalStreamInfos) {
            if (info.isDownloadable()) {
                canDownloadPlayInfos.add(info);
            }
        }

        if (canDownloadPlayInfos.isEmpty()) {
            VcPlayerLog.w("MtsQualityChooser", "getDownloadPlayInfo canDownload playInfos == null");
            return null;
        }

        // 查看是否可以下载加密或非加密视频
        List<StreamInfo> downlodableStreamInfos = new ArrayList<StreamInfo>();
        boolean couldEncrypted = encryptedMode == EncryptionMode.EncryptionNormal ||
                encryptedMode == EncryptionMode.EncryptionOnly;
        boolean couldNormal = encryptedMode == EncryptionMode.EncryptionNormal ||
                encryptedMode == EncryptionMode.NormalOnly;

        for (StreamInfo info : canDownloadPlayInfos) {
            if (info.isEncrypted() && couldEncrypted) {
                downlodableStreamInfos.add(info);
            } else if (!info.isEncrypted() && couldNormal) {
                downlodableStreamInfos.add(info);
            }
        }

        if (downlodableStreamInfos.isEmpty()) {
            return null;
        }

        return downlodableStreamInfos;
    }


    @Override
    public String getQualityName(StreamInfo info) {
        // Reverse lookup by identity (==), so only the exact stream object stored in playInfoMap
        // yields its key; an equal copy gives null.
        if (info == null) return null;
        for (String key : playInfoMap.keySet()) {
            if (playInfoMap.get(key) == info) return key;
        }
        return null;
    }


    /**
     * Empties the list it is given. Each pass takes the first remaining stream's definition and
     * keeps that definition's streams with the top format score. It adds their keys, then removes
     * every stream of that definition, so each pass removes at least one stream and the loop ends.
     * Example: HD m3u8 720, HD mp4 1080, HD m3u8 1080 and SD mp4 480 yield HD, HD_1080 and SD.
     */
    public final Map<String, StreamInfo> buildBestFormatMap(List<StreamInfo> canDownloadPlayInfos) {
        Map<String, StreamInfo> resultQualityMap = new HashMap<String, StreamInfo>();
        while (!canDownloadPlayInfos.isEmpty()) {
            int maxFormatScore = 0;
            String targetDefinition = null;
            List<StreamInfo> targetStreamInfos = new ArrayList<StreamInfo>();
            for (StreamInfo info : canDownloadPlayInfos) {
                if (TextUtils.isEmpty(targetDefinition)) {
                    maxFormatScore = getFormatScore(info.getFormat());
                    targetDefinition = info.getDefinition();
                    targetStreamInfos.add(info);
                } else {
                    if (info.getDefinition().equals(targetDefinition)) {
                        int score = getFormatScore(info.getFormat());
                        if (score < maxFormatScore) {
                            continue;
                        } else if (score == maxFormatScore) {
                            targetStreamInfos.add(info);
                        } else if (score > maxFormatScore) {
                            // A higher score discards the streams collected so far for this
                            // definition.
                            targetStreamInfos.clear();
                            targetStreamInfos.add(info);
                            targetDefinition = info.getDefinition();
                            maxFormatScore = score;
                        }
                    }
                }
            }

            resultQualityMap.putAll(buildQualityMap(targetStreamInfos));

            Iterator<StreamInfo> iterator = canDownloadPlayInfos.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getDefinition().equalsIgnoreCase(targetDefinition)) {
                    iterator.remove();
                }
            }
        }
        return resultQualityMap;
    }

    public final Map<String, StreamInfo> buildQualityMap(List<StreamInfo> streamInfos) {
        // Returns null for an empty list, but buildBestFormatMap always passes at least one
        // stream.
        if (streamInfos.isEmpty()) return null;
        Map<String, StreamInfo> qualityMap = new HashMap<String, StreamInfo>();

        // Sorting changes the caller's list. The shortest stream gets the bare definition key and
        // each taller one gets definition_height. Beyond the first, two streams of equal height
        // share a key, and the later one replaces the earlier.
        Collections.sort(streamInfos, new HeightComparator());
        for (StreamInfo info : streamInfos) {
            if (qualityMap.isEmpty()) {
                qualityMap.put(info.getDefinition(), info);
            } else {
                qualityMap.put(info.getDefinition() + '_' + info.getHeight(), info);
            }
        }

        return qualityMap;
    }


    /**
     * 删除重复的清晰度的流
     */
    public final List<StreamInfo> removeDuplicatePlayInfos(List<StreamInfo> streamInfos) {
        // Keeps, in input order and in a new list, the first stream of each width, height and
        // definition combination, with definitions compared case-sensitively.
        List<StreamInfo> results = new ArrayList<StreamInfo>();
        for (StreamInfo info : streamInfos) {
            int width = info.getWidth();
            int height = info.getHeight();
            String definition = info.getDefinition();
            boolean isDuplicatePlayInfo = false;
            for (StreamInfo targeInfo : results) {
                if (width == targeInfo.getWidth() &&
                        height == targeInfo.getHeight() &&
                        definition.equals(targeInfo.getDefinition())) {
                    isDuplicatePlayInfo = true;
                }
            }
            if (!isDuplicatePlayInfo) {
                results.add(info);
            }
        }
        return results;
    }

    @Override
    public double getBitrate(String qualityStr, boolean isMax) {
        // Exact key lookup with no nearest-quality fallback, leaving selectedQuality unchanged; an
        // unknown key gives 0.
        StreamInfo streamInfo = playInfoMap.get(qualityStr);
        if (streamInfo == null) return 0;
        return streamInfo.getBitrate();
    }

    @Override
    public String getCurrentQuality() {
        return selectedQuality;
    }

    @Override
    public MediaPlayer.Definition toDefinition(String qualityStr) {
        return MediaPlayer.Definition.custom;
    }


    public StreamInfo matchPlayInfo(String qualityStr, boolean isMax, EncryptionMode encryptedMode) {
        if (playInfoMap.size() == 0) {
            VcPlayerLog.w("MtsQualityChooser", "getMatchPlayInfo mPlayInfoList == null");
            return null;
        }


        // An exact key is returned directly and becomes selectedQuality.
        if (playInfoMap.keySet().contains(qualityStr)) {
            selectedQuality = qualityStr;
            StreamInfo targetStreamInfo = playInfoMap.get(qualityStr);
            return targetStreamInfo;
        }

        // With isMax set, a missing key gives null instead of a substitute.
        if (isMax) {
            VcPlayerLog.w("MtsQualityChooser", "getMatchPlayInfo force == null");
            return null;
        }

        // Otherwise the first key in HashMap iteration order is taken, which follows neither
        // quality level nor input order; the loop returns on its first pass.
        Iterator<String> iterator = playInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            selectedQuality = iterator.next();
            return playInfoMap.get(selectedQuality);
        }


        return null;
    }
}
