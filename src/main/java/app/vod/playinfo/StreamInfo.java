/*
 * Holds one playable stream's attributes and builds them from play-info JSON. fromJsonArray walks
 * an array and hands each element to fromJson. fromJson reads each field through JsonFieldReader,
 * passing a capitalised key and, for most fields, a lower-case alternative. copyOf duplicates
 * every field, so a caller can change one copy, such as its URL or format, without touching the
 * other.
 */
package app.vod.playinfo;

import com.alivc.player.VcPlayerLog;

import d.e.o.util.JsonFieldReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamInfo {
    public static final String TAG = "b";
    public double mBitrate;

    public int mDuration;
    public int mHeight;

    public String mUrl;
    public int mWidth;
    public int mFps;
    public long mSize;
    public String format;
    public String definition;

    public String streamType;
    public String mJobId;

    /**
     * @prop  encrypt   是否加密
     * @prop  rand      加密时的rand参数
     * @prop  plaintext 加密时的plaintext参数
     */
    public int encrypt = 0;
    /**
     * Empty by default and filled by fromJson only when encrypt is 1, so an unencrypted stream
     * keeps empty strings here rather than null.
     */
    public String rand = "";
    public String plaintext = "";
    /**
     * @prop  downloadType   是否可下载或者下载类型
     */
    public String downloadType = "";
    /**
     * fromJson always overwrites this default with the value read for encryptionType, so it
     * survives only on instances made with the constructor.
     */
    public int encryptionType = 1;

    public String activityName;

    /**
     * Returns null for a null array but an empty list for an empty one; an element that is not an
     * object is logged and skipped, so three elements with one malformed yield two entries.
     */
    public static List<StreamInfo> fromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            VcPlayerLog.w(TAG,"jsonArray == null ");
            return null;
        }

        List<StreamInfo> infos = new ArrayList<>();

        int length = jsonArray.length();
        VcPlayerLog.w(TAG,"getInfoArrayFromJson() length = " + length);
        for (int i = 0; i < length; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                StreamInfo info = fromJson(json);
                if (info != null) {
                    VcPlayerLog.w(TAG,"getInfoArrayFromJson() add = " + info.getURL());
                    infos.add(info);
                }
            } catch (JSONException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
        }

        VcPlayerLog.w(TAG,"getInfoArrayFromJson() return length = " + infos.size());
        return infos;
    }
    /**
     * Returns null for null input; all seventeen instance fields are copied, so a field added to
     * the class must also be added here or copies will lose it.
     */
    public static StreamInfo copyOf(StreamInfo src) {
        if (src == null) return null;
        StreamInfo dest = new StreamInfo();
        dest.activityName = src.activityName;
        dest.mDuration = src.mDuration;
        dest.mHeight = src.mHeight;
        dest.mUrl = src.mUrl;
        dest.mFps = src.mFps;
        dest.mWidth = src.mWidth;
        dest.mBitrate = src.mBitrate;
        dest.mSize = src.mSize;
        dest.format = src.format;
        dest.definition = src.definition;
        dest.encrypt = src.encrypt;
        dest.rand = src.rand;
        dest.plaintext = src.plaintext;
        dest.streamType = src.streamType;
        dest.mJobId = src.mJobId;
        dest.downloadType = src.downloadType;
        dest.encryptionType = src.encryptionType;
        return dest;
    }
    /**
     * Returns null only for null input. The URL comes from PlayURL or Url, and encrypt from
     * Encrypt or encryption. activityName, downloadType and encryptionType are read under a single
     * key each.
     */
    public static StreamInfo fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        StreamInfo info = new StreamInfo();

        info.mDuration = JsonFieldReader.getInt(jsonObj, "Duration", "duration");
        info.mHeight = JsonFieldReader.getInt(jsonObj, "Height", "height");
        info.mUrl = JsonFieldReader.getString(jsonObj, "PlayURL", "Url");

        info.mFps = JsonFieldReader.getInt(jsonObj, "Fps", "fps");
        info.mWidth = JsonFieldReader.getInt(jsonObj, "Width", "width");
        info.mBitrate = JsonFieldReader.getDouble(jsonObj, "Bitrate", "bitrate");
        info.mSize = JsonFieldReader.getLong(jsonObj, "Size", "size");
        info.streamType = JsonFieldReader.getString(jsonObj, "StreamType", "streamType");
        info.mJobId = JsonFieldReader.getString(jsonObj, "JobId", "jobId");

        info.format = JsonFieldReader.getString(jsonObj, "Format", "format");
        info.definition = JsonFieldReader.getString(jsonObj, "Definition", "definition");

        info.encrypt = JsonFieldReader.getInt(jsonObj, "Encrypt", "encryption");
        info.activityName = JsonFieldReader.getString(jsonObj, "activityName");

        info.downloadType = JsonFieldReader.getString(jsonObj, "downloadType");
        info.encryptionType = JsonFieldReader.getInt(jsonObj, "encryptionType");

        // Any encrypt value other than 1, including 0, leaves rand and plaintext as empty strings.
        if (info.encrypt == 1) {
            info.rand = JsonFieldReader.getString(jsonObj, "Rand", "rand");
            info.plaintext = JsonFieldReader.getString(jsonObj, "Plaintext", "plaintext");
        }
        return info;
    }

    public String getDownloadType()
    {
        return downloadType;
    }
    public int getEncryptionType()
    {
        return encryptionType;
    }
    public double getBitrate() {
        return mBitrate;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getFormat() {
        return format;
    }

    public int getFps() {
        return mFps;
    }

    public int getHeight() {    return mHeight; }

    public String getJobId() {
        return mJobId;
    }

    public long getSize() {
        return mSize;
    }

    public String getURL() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * True only for the exact, case-sensitive values Encryption or Normal; an empty or null
     * downloadType gives false.
     */
    public boolean isDownloadable(){
        return "Encryption".equals(downloadType) || "Normal".equals(downloadType);
    }

    public String getDefinition() {  return definition;  }

    public String getPlaintext() {return plaintext;}

    public String getRand() {return rand; }

    public boolean isEncrypted() {
        return encrypt == 1;
    }

    public void setUrl(String mUrl) { this.mUrl= mUrl; }

    public void setWidth(int width) { this.mWidth = width; }

    public void setFormat(String format) {  this.format = format; }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public void setDefinition(String definition) { this.definition = definition; }

}
