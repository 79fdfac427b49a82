/*
 * Builds a signed POST request that carries video metadata, sends it, and returns the "data"
 * object of a successful reply. request() first builds a query string from the upload parameters,
 * a millisecond timestamp and a signature. It then builds a JSON body from user fields, optional
 * POI info, video data, device info and optional extra data. Each helper catches its own
 * exceptions, so a part that fails to build is left out and the upload still goes ahead. The call
 * returns null on a send failure, an unsuccessful HTTP response, an unparsable body or a nonzero
 * status, and any response that was obtained is closed.
 */
package com.uc.aloha.net.upload.oss;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.uc.aloha.framework.base.app.AppRuntime;
import com.uc.aloha.framework.base.device.DeviceUtils;
import com.uc.aloha.framework.base.io.StreamUtils;
import com.uc.aloha.framework.base.net.ALHHttpRequest;
import com.uc.aloha.framework.base.net.ALHHttpResponse;
import com.uc.aloha.framework.base.net.HttpAdapterFactory;
import com.uc.aloha.framework.base.net.IALHHttpAdapter;
import com.uc.aloha.framework.base.net.ServerConfig;
import com.uc.aloha.net.upload.VideoDataBuilder;
import com.uc.aloha.net.upload.sign.SignUtils;
import com.uc.aloha.net.upload.bean.ALHUploadParam;

import org.json.JSONObject;

/**
 * 向服务端提交视频元数据，返回响应中的data
 */
public class VideoMetaInfoUploader {
    /**
     * Source of every URL and body field. It is set only by the constructor and never checked, so
     * a null param throws from the URL building in request(), which runs outside the try block,
     * and the exception reaches the caller.
     */
    private ALHUploadParam uploadParam;

    public VideoMetaInfoUploader(ALHUploadParam param){
        setUploadParam(param);
    }

    private void setUploadParam(ALHUploadParam param) {
        this.uploadParam = param;
    }


    /**
     * 上传元数据
     * @return 响应中的data，失败时为null
     * */
    public JSONObject request(){
        JSONObject respJson;
        // The same timestamp goes into the ts parameter and into the signature, so both must use
        // this one value.
        long startTimeStamp = System.currentTimeMillis();
        String requestUrl = ServerConfig.getBaseUrl()+"/1/client/video?client_id="+
                this.uploadParam.getClientId()+ "&biz_id="+
                this.uploadParam.getBizId()+"&scene_id="+
                this.uploadParam.getSceneId() + "&ts=" + startTimeStamp +
                "&sign=" + SignUtils.generateSign(
                startTimeStamp,
                this.uploadParam.getClientId(),
                this.uploadParam.getClientKey(),
                this.uploadParam.getBizId());
        // The user parameters come back as one ready-made query fragment, appended after the
        // signed parameters.
        String userParams = SignUtils.generateUserParams(this.uploadParam.getUserId(), this.uploadParam.getWmId());
        requestUrl = requestUrl + "&" + userParams;
        // If building the JSON throws, this is an empty string and the POST is still sent with an
        // empty body.
        String requestData = buildRequestBody();
        ALHHttpRequest req = new ALHHttpRequest();
        req.setHttpMethod("POST");
        req.setHttpUrl(requestUrl);
        // String.getBytes() without an argument encodes with the platform default charset.
        req.setHttpBody(requestData.getBytes());
        req.setHttpContentType("application/octet-stream");
        // A new adapter client is created for every call, and nothing is shared between uploads.
        IALHHttpAdapter httpClient = HttpAdapterFactory.getInstance().newHttpClient();
        ALHHttpResponse response = null;
        try {
            // Exceptions from sending, reading or parsing are printed here, and control then falls
            // through to return null.
            response = httpClient.sendHttpRequest(req);
            if(response.isSuccessful()){
                String respString = StreamUtils.readToString(response.getInputStream());
                respJson = parseResponse(respString);
                return respJson;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // response stays null when sendHttpRequest threw, so it is closed only if it exists.
            if(null != response){
                response.close();
            }
        }
        return null;
    }

    /**
     * 解析返回数据
     * @param respString 响应内容
     * @return status为0时返回data部分，否则为null
     * */
    private JSONObject parseResponse(String respString){
        try {
            JSONObject respJson = new JSONObject(respString);
            // A missing or JSON-null status is rejected, and the default of 1 makes a status that
            // optInt cannot read count as failure. For example, {"status":0,"data":{...}} returns
            // the inner object, while {"status":0} with no data returns null.
            if(!respJson.isNull("status") && respJson.optInt("status",1) == 0){
                return respJson.optJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建报文
     * @return 请求体JSON字符串，出错时为空串
     * */
    private String buildRequestBody(){
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("biz_id", this.uploadParam.getBizId());
            requestObj.put("user_id", uploadParam.getUserId());
            requestObj.put("user_name", uploadParam.getUserName());
            requestObj.put("user_source",uploadParam.getUserSource());
            requestObj.put("avatar_url",uploadParam.getAvatarUrl());
            requestObj.put("source_type", uploadParam.getSource());
            requestObj.put("scene_id",this.uploadParam.getSceneId());
            requestObj.put("version", "4.0.0.0");

            // Each optional section is added only when its builder returned a non-null object.
            JSONObject poiInfo = buildPoiInfo();
            if(null != poiInfo){
                requestObj.put("poi_info", poiInfo);
            }

            JSONObject videoData = buildVideoData();
            if(null != videoData){
                requestObj.put("data",videoData);
            }

            JSONObject deviceObj = buildDeviceInfo();
            if(null != deviceObj){
                requestObj.put("device_info",deviceObj);
            }

            String extraData = uploadParam.getExtraData();
            // A value that parses as a JSON object is nested as an object, and any other non-empty
            // text is stored as a plain string. For example, {"a":1} becomes a nested object, but
            // abc stays the string "abc".
            if (!TextUtils.isEmpty(extraData)) {

                try{
                    JSONObject extraDataObject = new JSONObject(extraData);
                    requestObj.put("extra_data",extraDataObject);
                }catch (Throwable e){
                    e.printStackTrace();
                    requestObj.put("extra_data",extraData);
                }
            }
            return requestObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 构建地理位置信息
     * @return PoiInfo
     * */
    private JSONObject buildPoiInfo(){
        JSONObject json = null;
        try {
            String poiInfo = this.uploadParam.getPoiInfo();
            // A null or empty string yields null, and malformed text also yields null after the
            // stack trace is printed.
            if(!TextUtils.isEmpty(poiInfo)){
                json = new JSONObject(poiInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 构建视频数据信息
     * @return VideoData
     * */
    private JSONObject buildVideoData(){
        // Whatever VideoDataBuilder returns, including null, is passed straight to
        // buildRequestBody.
        return VideoDataBuilder.build(uploadParam.getVideoInfo(), uploadParam.getId(), uploadParam.getImgId(), uploadParam.getTitle(),
                uploadParam.getDescriotion(), uploadParam.getMd5(), uploadParam.getOriginFileMD5(), uploadParam.getBitrate());
    }


    /**
     * 构建设备信息
     * @return DeviceInfo
     * */
    private JSONObject buildDeviceInfo(){
        JSONObject json = new JSONObject();
        try {
            // Android 系统
            json.put("fr", "android");
            // Android 版本号
            json.put("sdkint", Build.VERSION.SDK_INT);
            // 屏幕信息
            try {
                // The inner try means a failure here only drops width and height instead of the
                // whole device object.
                WindowManager windowManager = (WindowManager) AppRuntime
                        .getAppContext().getSystemService(Context.WINDOW_SERVICE);
                int width = windowManager.getDefaultDisplay().getWidth();
                int height = windowManager.getDefaultDisplay().getHeight();
                // Width and height are added only together and only when both are positive.
                if (width > 0 && height > 0) {
                    json.put("width", width);
                    json.put("height", height);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // 设备品牌
            json.put("brand", Build.BRAND);
            // 设备型号
            json.put("model", Build.MODEL);
            // mac 地址
            json.put("mac", DeviceUtils.getMacAddress());
        }catch (Exception e){
            e.printStackTrace();
            // Any failure in the outer block discards the partly filled object, so the body then
            // has no device_info key.
            json = null;
        }
        return json;
    }

}
