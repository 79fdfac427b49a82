/*
 * Holds the bucket, object key and signing fields that the server returns for an upload, built
 * either wholly from a response or from an earlier bucket and key plus fresh signing fields.
 */
package app.upload.oss;

import org.json.JSONObject;

public class OssUploadInfo {

    public String authorization;
    public String bucket;
    public String date;
    public String host;
    public String objectKey;

    /**
     * 兼容初始化上传Api
     * @param data 接口返回数据
     */
    public OssUploadInfo(JSONObject data) {
        // optString turns any missing key into an empty string rather than null or an exception,
        // so a response with no bucket still builds an object.
        this.bucket = data.optString("bucket");
        this.objectKey = data.optString("object_key");
        this.host = data.optString("host");
        this.date = data.optString("date");
        this.authorization = data.optString("authorization");
    }

    /**
     * 兼容完成上传Api
     * @param bucket bucket
     * @param objectKey objectKey
     * @param data 接口返回数据
     */
    public OssUploadInfo(String bucket, String objectKey, JSONObject data) {
        // Bucket and object key come from the caller and are not read from data, so they stay as
        // issued by the first call; only the three signing fields are refreshed.
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.host = data.optString("host");
        this.date = data.optString("date");
        this.authorization = data.optString("authorization");
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getBucket() {
        return bucket;
    }

    public String getDate() {
        return date;
    }

    public String getHost() {
        return host;
    }

    public String getObjectKey() {
        return objectKey;
    }

    @Override
    public String toString() {
        return "bucket:" + bucket + ", objectKey:" + objectKey + ", host:" + host + ", date:" + date +
                ", authorization:" + authorization;
    }
}
