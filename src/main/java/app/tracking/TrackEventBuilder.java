/*
 * Builds the parameter map for a tracking event in two layers: top-level params (event type,
 * control, page, jump flag, spm parts) and a nested args map of string extras. The constructor
 * pre-fills args from the session's TemplateConfig and login state, and each setter returns the
 * same instance for chaining. build inserts args into params under the key args and returns
 * params.
 */
package app.tracking;

import app.video.template.TemplateConfig;
import app.session.SessionState;
import app.util5.StringUtils2;

import java.util.HashMap;

/**
 * 埋点事件参数构造器
 *
 */
public final class TrackEventBuilder {

    public HashMap<String, Object> params = new HashMap<>();
    public HashMap<String, String> args = new HashMap<>();

    /**
     * Every event gets login_type 1 or 0 from SessionState.hasUserProvider; the three
     * handler-derived args are added only when a callback handler is set.
     */
    public TrackEventBuilder(String utType) {
        // 自动将部分参数添加到事件上报中
        TemplateConfig handler = SessionState.getCallbackHandler();
        if (handler != null) {
            args.put("v_enter_op", String.valueOf(handler.getOutputWidth()));
            args.put("v_enter_from", String.valueOf(handler.getOutputHeight()));
            args.put("camera_position_id", StringUtils2.nullToEmpty(handler.getTitle()));
        }
        args.put("login_type", SessionState.hasUserProvider() ? "1" : "0");
        params.put("utType", utType);
    }

    /**
     * 构造方法
     * @param utType 事件类型
     * @return 构造器
     */
    public static TrackEventBuilder create(String utType) {
        return new TrackEventBuilder(utType);
    }

    public TrackEventBuilder setControlName(String controlName) {
        params.put("controlName", controlName);
        return this;
    }

    public TrackEventBuilder setPageName(String pageName) {
        params.put("pageName", pageName);
        return this;
    }

    /**
     * 设置是否发生页面跳转
     *
     * @param isJumpPage 是否跳转页面
     * @return 构造器
     */
    public TrackEventBuilder setJumpPage(boolean isJumpPage) {
        // Stored as the strings true or false, not as a Boolean.
        params.put("jumpPage", isJumpPage ? "true" : "false");
        return this;
    }

    public TrackEventBuilder setSpm(String spma, String spmb, String spmc, String spmd) {
        params.put("spma", spma);
        params.put("spmb", spmb);
        params.put("spmc", spmc);
        params.put("spmd", spmd);
        return this;
    }

    public TrackEventBuilder putArg(String key, String val) {
        args.put(key, val);
        return this;
    }

    /**
     * Returns the live params map, not a copy, and args is stored by reference, so later putArg or
     * setter calls still change what the caller holds.
     */
    public HashMap<String, Object> build() {
        params.put("args", args);
        return params;
    }
}
