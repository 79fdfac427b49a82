/*
 * Holds message counts and two read-time strings, filled from a JSON object and written back to a
 * JSON string under the same keys, so fromJson can parse that string again. Missing keys and the
 * no-argument constructor both give zeros and empty strings, so empty() equals a model parsed from
 * {}.
 */
package app.feed.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel {
    public int total;
    public int imTotal;
    public String readTime;
    public String lastReadTime;

    public int getImTotal() {
        return imTotal;
    }

    public void setImTotal(int imTotal) {
        this.imTotal = imTotal;
    }

    public static MessageModel fromJson(JSONObject jsonObject) {
        return new MessageModel(jsonObject);
    }

    /**
     * Uses the same keys that the JSON constructor reads, so total 3 with everything else at its
     * default gives {"total":3,"im_total":0,"read_time":"","last_read_time":""}. A JSONException
     * is only printed, and the text built up to that point is still returned.
     */
    public String toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total",total);
            jsonObject.put("im_total",imTotal);
            jsonObject.put("read_time",readTime);
            jsonObject.put("last_read_time",lastReadTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static MessageModel empty(){
        return new MessageModel();
    }

    /**
     * jsonObject must not be null. An absent key falls back to 0 or "" instead of failing.
     */
    public MessageModel(JSONObject jsonObject) {
        total = jsonObject.optInt("total", 0);
        imTotal = jsonObject.optInt("im_total", 0);
        readTime = jsonObject.optString("read_time", "");
        lastReadTime = jsonObject.optString("last_read_time", "");
    }

    public MessageModel(){
        total = 0;
        imTotal = 0;
        readTime = "";
        lastReadTime = "";
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(!(obj instanceof MessageModel)){
            return false;
        }
        MessageModel msg = (MessageModel) obj;
        // TextUtils.equals compares the strings null-safely, treating two nulls as equal. The
        // public fields can be set to null directly.
        return total == msg.total &&
                imTotal == msg.imTotal &&
                TextUtils.equals(readTime,msg.readTime) &&
                TextUtils.equals(lastReadTime, msg.lastReadTime);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "total=" + total +
                "imTotal=" + imTotal +
                ", readTime='" + readTime + '\'' +
                ", lastReadTime='" + lastReadTime + '\'' +
                '}';
    }
}
