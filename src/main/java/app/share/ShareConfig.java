/*
 * Fixed share settings: the release mode, the base domain picked from Environment2, and the share
 * page URLs built on that domain.
 */
package app.share;

import social.SocialConfig;

public interface ShareConfig {

    // 切换线上环境
    SocialConfig.Mode MODE = SocialConfig.Mode.REL;

    // 指定域名
    String DOMAIN = Environment2.indexOf(0).getValue();

    String videoShareUrl = DOMAIN + "/share/video?";
    String agreementUrl = DOMAIN + "/share/agreement?";


    enum Environment2 {
        ONLINE("https://www.service.example"),
        TEST("https://staging.service.example"),
        DEVELOP("https://pre.service.example"),
        PREPARE("https://test.service.example");

        public final String value;

        Environment2(String value) {
            this.value = value;
        }

        public static Environment2 indexOf(int index) {
            Environment2[] values = Environment2.values();
            // An index past the end falls back to ONLINE: index 0 gives ONLINE, and index 9 also
            // gives ONLINE. A negative index passes the check and throws.
            return values.length > index ? values[index] : ONLINE;
        }

        public String getValue() {
            return value;
        }
    }
}
