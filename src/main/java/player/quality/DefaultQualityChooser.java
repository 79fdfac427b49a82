/*
 * Reduces a stream list to one stream per quality name and picks the stream to play or download.
 * The constructor fills playInfoMap, keyed by each stream's definition. It keeps the best
 * container format for each definition and lets an encrypted stream replace a plain one.
 * matchPlayInfo looks up a name, first moving it to the nearest supported name through
 * getMostNearQuality unless forced. It then checks the stream's encryption against the requested
 * mode and records the name in selectedQuality.
 */
package player.quality;

import android.text.TextUtils;

import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;

import app.player.core.PlayerFacade;
import app.vod.playinfo.StreamInfo;
import app.vod.playinfo.StreamInfoList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清晰度选择策略类
 * 如果传入的清晰度存在， 则切换到该清晰度
 * 不强制时， 如果没有相同的清晰度， 则选择最接近的清晰度
 */
public class DefaultQualityChooser extends QualityChooser {

    public static final String TAG = PlayerFacade.class.getSimpleName();
    /**
     * Search order around a target index: the same level, one below, one above, two below and so
     * on, so a tie goes to the lower level; offsets up to ±6 reach every index of the seven names
     * from any start.
     */
    public static final int[] qualityOffsets = new int[]{0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5, -6, 6};
    /**
     * Names in ascending level; each position matches what getQualityIndex returns, and
     * getMostNearQuality maps indices back to names through this array.
     */
    public static final String[] qualityNames = new String[]{"FD", "LD", "SD", "HD", "2K", "4K", "OD"};

    /**
     * Set by every matchPlayInfo call that gets past the empty-name check, even when the lookup
     * then finds no stream.
     */
    public String selectedQuality = "OD";

    /**
     * Maps a definition string to its chosen stream; filled once, by the constructor.
     */
    public Map<String, StreamInfo> playInfoMap = new HashMap<String, StreamInfo>();

    public DefaultQualityChooser(StreamInfoList playInfoList, String clientRand) {
        super(playInfoList, clientRand);
        // Runs after super() has set playInfoList and after this class's field initializers, so
        // playInfoMap already exists.
        fillFinalPlayInfoMap();
    }

    @Override
    public MediaPlayer.Definition toDefinition(String qualityStr) {
        if ("FD".equals(qualityStr)) {
            return MediaPlayer.Definition.ud;
        }

        if ("LD".equals(qualityStr)) {
            return MediaPlayer.Definition.ld;
        }

        if ("SD".equals(qualityStr)) {
            return MediaPlayer.Definition.sd;
        }

        if ("HD".equals(qualityStr)) {
            return MediaPlayer.Definition.hd;
        }

        if ("2K".equals(qualityStr)) {
            return MediaPlayer.Definition._2k;
        }

        if ("4K".equals(qualityStr)) {
            return MediaPlayer.Definition._4k;
        }

        if ("OD".equals(qualityStr)) {
            return MediaPlayer.Definition.od;
        }

        return MediaPlayer.Definition.custom;
    }

    @Override
    public StreamInfo matchPlayInfo(String qualityStr, boolean force, EncryptionMode encryptedMode) {
        if (playInfoMap == null || playInfoMap.isEmpty()) {
            VcPlayerLog.w(TAG, "getMatchPlayInfo mPlayInfoList == null");
            return null;
        }

        // Example: asking for "HD" (index 3) when only "LD" and "4K" exist tries 3, 2, 4, then 1,
        // giving "LD".
        if (!force) {
            qualityStr = getMostNearQuality(qualityStr);
        }

        VcPlayerLog.w(TAG, "finalQualityStr == " + qualityStr);

        // A null from getMostNearQuality, or an empty name passed with force, ends the match here.
        if (TextUtils.isEmpty(qualityStr)) return null;

        selectedQuality = qualityStr;
        StreamInfo targeStreamInfo = playInfoMap.get(selectedQuality);

        if (targeStreamInfo == null) return null;

        // EncryptionNormal accepts either kind of stream, and the other two modes accept one kind
        // only; a stream of the wrong kind gives null, with no search for another quality.
        boolean isMatchEncrypted = encryptedMode == EncryptionMode.EncryptionNormal ||
                encryptedMode == EncryptionMode.EncryptionOnly;

        boolean isMatchNormal = encryptedMode == EncryptionMode.EncryptionNormal ||
                encryptedMode == EncryptionMode.NormalOnly;

        if (isMatchEncrypted && targeStreamInfo.isEncrypted()) {
            return targeStreamInfo;
        } else if (isMatchNormal && !targeStreamInfo.isEncrypted()) {
            return targeStreamInfo;
        }

        VcPlayerLog.w(TAG, "return null ");
        return null;
    }

    @Override
    public List<StreamInfo> getDownloadPlayInfos(EncryptionMode encryptedMode) {
        // Returns null only when nothing was loaded; otherwise returns a new list, possibly empty,
        // of mapped streams whose kind the mode allows, one per definition, in map order.
        if (playInfoMap == null || playInfoMap.isEmpty()) {
            VcPlayerLog.w(TAG, "getDownloadPlayInfo mPlayInfoList == null");
            return null;
        }

        Collection<StreamInfo> totalStreamInfos = playInfoMap.values();
        if (totalStreamInfos == null || totalStreamInfos.isEmpty()) return null;
        boolean couldEncrypted = encryptedMode == EncryptionMode.EncryptionNormal ||
                encryptedMode == EncryptionMode.EncryptionOnly;
        boolean couldNormal = encryptedMode == EncryptionMode.EncryptionNormal ||
                encryptedMode == EncryptionMode.NormalOnly;


        List<StreamInfo> downlodableStreamInfos = new ArrayList<StreamInfo>();
        for (StreamInfo info : totalStreamInfos) {
            if (info.isEncrypted() && couldEncrypted) {
                downlodableStreamInfos.add(info);
            } else if (!info.isEncrypted() && couldNormal) {
                downlodableStreamInfos.add(info);
            }
        }

        return downlodableStreamInfos;
    }

    @Override
    public String getQualityName(StreamInfo info) {
        // The quality name is the stream's definition, which is also its playInfoMap key.
        if (info == null) return null;
        return info.getDefinition();
    }

    /**
     * 把拿到的playinfo 填充到playInfoMap中
     */
    public final void fillFinalPlayInfoMap() {

        if (playInfoList == null) {
            VcPlayerLog.w(TAG, "fillFinalPlayInfoMap mPlayInfoList == null");
            return;
        }

        List<StreamInfo> playInfos = playInfoList.getStreamInfos();
        if (playInfos == null) {
            VcPlayerLog.w(TAG, "fillFinalPlayInfoMap playInfos == null");
            return;
        }

        List<StreamInfo> normalFiteredPlayInfo = new ArrayList<StreamInfo>();
        List<StreamInfo> encrptyFiteredPlayInfo = new ArrayList<StreamInfo>();

        // Each kind picks its best format per definition on its own.
        for (StreamInfo info : playInfos) {
            if (info.isEncrypted()) {
                encrptyFiteredPlayInfo.add(info);
            } else if (!info.isEncrypted()) {
                normalFiteredPlayInfo.add(info);
            }
        }

        Map<String, StreamInfo> encryptedPlayInfoMap = new HashMap<String, StreamInfo>();
        for (StreamInfo info : encrptyFiteredPlayInfo) {
            String definition = info.getDefinition();
            StreamInfo mapStreamInfo = encryptedPlayInfoMap.get(definition);
            // A repeat replaces the kept stream only if isBetterFormat ranks its format strictly
            // higher, so with equal formats the first one listed stays.
            if (mapStreamInfo != null) {
                if (isBetterFormat(mapStreamInfo.getFormat(), info.getFormat())) {
                    encryptedPlayInfoMap.put(definition, info);
                }
            } else {
                encryptedPlayInfoMap.put(definition, info);
            }
        }

        Map<String, StreamInfo> normalPlayInfoMap = new HashMap<String, StreamInfo>();
        for (StreamInfo info : normalFiteredPlayInfo) {
            String definition = info.getDefinition();
            StreamInfo mapStreamInfo = normalPlayInfoMap.get(definition);
            if (mapStreamInfo != null) {
                if (isBetterFormat(mapStreamInfo.getFormat(), info.getFormat())) {
                    normalPlayInfoMap.put(definition, info);
                }
            } else {
                normalPlayInfoMap.put(definition, info);
            }
        }

        // Encrypted entries go in last and overwrite plain ones of the same definition.
        playInfoMap.putAll(normalPlayInfoMap);
        playInfoMap.putAll(encryptedPlayInfoMap);

    }

    /**
     * 根据服务器下发的值， 获取当前支持的清晰度
     */
    public final List<Integer> getSupportQualities() {
        // Collects the indices of the map keys, each once, in HashMap key order; names that
        // getQualityIndex does not know are logged and skipped.
        List<Integer> list = new ArrayList<Integer>();
        VcPlayerLog.e(TAG, "getSupportQualities  = " + playInfoMap.keySet());
        for (String key : playInfoMap.keySet()) {
            int index = getQualityIndex(key);
            if (index == -1) {
                VcPlayerLog.e(TAG, "!!!! server unkown quality value = " + key);
                continue;
            }

            if (!list.contains(index)) {
                list.add(index);
            }
        }
        return list;
    }

    /**
     * 得到相近的清晰度名称
     *
     * @param targetQualityStr 目标清晰度
     */
    public final String getMostNearQuality(String targetQualityStr) {
        int targetIndex = getQualityIndex(targetQualityStr);
        List<Integer> supportIntList = getSupportQualities();

        // Only sums found in the supported list are used as indices, so sums such as -1 or 7 never
        // reach qualityNames.
        for (int j = 0; j < qualityOffsets.length; j++) {
            int resultIndex = qualityOffsets[j] + targetIndex;
            if (supportIntList.contains(resultIndex)) {
                return qualityNames[resultIndex];
            }
        }

        // When no supported level is near, a known name is returned unchanged and matchPlayInfo's
        // lookup then finds nothing; an unknown name returns null.
        if (targetIndex < 0) {
            VcPlayerLog.e(TAG, "getMostNear reutnr NULL@@@ ,  targert = " + targetQualityStr);
            return null;
        }
        return qualityNames[targetIndex];
    }

    /**
     * 得到清晰度在qualityNames数组中的索引值
     *
     * @param qualityStr 当前清晰度
     * @return int值， 找不到时返回 -1
     */
    public final int getQualityIndex(String qualityStr) {
        // Must stay in step with qualityNames; null or any other string gives -1.
        if ("FD".equals(qualityStr)) {
            return 0;
        }

        if ("LD".equals(qualityStr)) {
            return 1;
        }

        if ("SD".equals(qualityStr)) {
            return 2;
        }

        if ("HD".equals(qualityStr)) {
            return 3;
        }

        if ("2K".equals(qualityStr)) {
            return 4;
        }

        if ("4K".equals(qualityStr)) {
            return 5;
        }

        if ("OD".equals(qualityStr)) {
            return 6;
        }

        return -1;
    }


    /**
     * 比较格式是不是最优的
     *
     * @param oldFormat 老的格式
     * @param newFormat 新的格式
     * @return 如果newFormat更优的话返回true，否则返回false
     */
    public final boolean isBetterFormat(String oldFormat, String newFormat) {
        // Ranks m3u8 over mp4 over flv over mp3; the old format is tested first at each level, so
        // a tie returns false. Example: old "flv" and new "mp4" gives true at the mp4 step. An
        // unknown new format never wins, and an unknown old one loses to any of the four;
        // oldFormat must be non-null.
        if (oldFormat.equalsIgnoreCase("m3u8")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("m3u8")) {
            return true;
        }

        if (oldFormat.equalsIgnoreCase("mp4")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("mp4")) {
            return true;
        }

        if (oldFormat.equalsIgnoreCase("flv")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("flv")) {
            return true;
        }

        if (oldFormat.equalsIgnoreCase("mp3")) {
            return false;
        } else if (newFormat.equalsIgnoreCase("mp3")) {
            return true;
        }
        return false;

    }


    /**
     * isMax acts as force, and EncryptionNormal accepts either kind of stream; going through
     * matchPlayInfo also updates selectedQuality. No match gives 0.
     */
    public double getBitrate(String qualityStr, boolean isMax) {
        StreamInfo streamInfo = matchPlayInfo(qualityStr, isMax, EncryptionMode.EncryptionNormal);
        if (streamInfo == null) return 0;
        return streamInfo.getBitrate();
    }

    public String getCurrentQuality() {
        return selectedQuality;
    }


}
