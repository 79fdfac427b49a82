/*
 * Sinks.forType returns the shared COMMON sink for type 1, which looks keys up in the
 * environment's common parameters, and the Session instance for every other type.
 */
package app.stats;

import app.stats.env.AppEnv;
import app.stats.model.EventSource;

import java.util.HashMap;

/**
 * 上报的参数来源。
 */
public interface Sink extends EventSource {

    /**
     * 缓存记录的存放处。
     */
    interface Storage {
    }

    final class Sinks {
        /** 类型 1：环境的公共参数（设备、渠道、版本等）。 */
        public static final Sink COMMON = new Sink() {
            @Override
            public String getParam(String key) {
                AppEnv env = AppEnv.getInstance();
                HashMap<String, String> common = env == null ? null : env.getCommonParams();
                // Returns null when no environment is set, when it has no common map, or when the
                // key is null.
                return common == null || key == null ? null : common.get(key);
            }
        };

        public static Sink forType(int type) {
            return type == 1 ? COMMON : app.stats.model.Session.getInstance();
        }
    }
}
