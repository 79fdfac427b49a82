/*
 * Asks the passport service to send a login SMS code to one mobile number and reports the result
 * as a "sms_code" login event. run() builds a form from the partner id, a json format flag and the
 * encrypted number and client info. It posts the form over a connection from SocialHelper, then
 * parses the reply with AuthResponseParser. Each path, an exception included, ends by posting a
 * LoginEvent, so callers learn the outcome only through EventBus.
 */
package app.social.account;

import social.SocialHelper;
import social.SocialSdk;
import social.event.EventBus;
import social.event.LoginEvent;
import social.request.AuthResponseParser;
import social.request.StaticDataCrypto;
import d.r.g.util.Logger2;
import d.r.g.util.StreamUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 请求短信
 */
public final class SmsCodeRequest implements Runnable {
    public final String mobile;

    public SmsCodeRequest(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void run() {
        try {
            String url = SocialHelper.getPassportUrl() + "login/sendSmsCodeForLogin";
            Logger2.debug("request IDCode, url:%s", url);

            HttpURLConnection conn = SocialHelper.openPostConnection(url);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();
            sb.append("&p=");
            sb.append(SocialSdk.getConfig().getPartnerId());
            sb.append("&format=");
            sb.append("json");
            sb.append("&mobile=");
            // Mobile and client info go through StaticDataCrypto.encryptParam; partner id and
            // format are sent as they are.
            sb.append(StaticDataCrypto.encryptParam(mobile));
            sb.append("&clientInfo=");
            sb.append(StaticDataCrypto.encryptParam(SocialSdk.getConfig().getParams()));
            String form = sb.toString();
            sb.delete(0, sb.length());
            Logger2.debug("request IDCode, form:" + form);

            out.write(form.getBytes("UTF-8"));
            // Flushing before getResponseCode makes sure the whole form has been written before
            // the status is read.
            out.flush();

            int respCode = conn.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
                String result = StreamUtils.readString(conn.getInputStream(), true);
                Logger2.debug("request IDCode, result:%s", result);

                JSONObject jsonObject = new JSONObject(result);
                AuthResponseParser.AuthResponse authResponse = AuthResponseParser.parseAuthResponse(jsonObject);
                if (authResponse.status == 0) {
                    EventBus.getInstance().postLoginEvent(new LoginEvent("sms_code", 0));
                } else {
                    EventBus.getInstance().postLoginEvent(new LoginEvent("sms_code", authResponse.code, new Exception(authResponse.error)));
                }

            } else {
                // The HTTP status itself becomes the event code, so a 500 reply posts code 500
                // with "http error".
                EventBus.getInstance().postLoginEvent(new LoginEvent("sms_code", respCode, new Exception("http error")));
            }

        } catch (Exception e) {
            Logger2.error(e, "request IDCode send failed");
            // Any thrown failure, such as a network error or a reply that is not valid JSON, is
            // reported with code 2.
            EventBus.getInstance().postLoginEvent(new LoginEvent("sms_code", 2, e));
        }
    }
}
