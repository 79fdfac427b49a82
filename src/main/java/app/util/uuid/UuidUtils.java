package app.util.uuid;

import java.util.UUID;

/**
 * 生成uuid
 */
public class UuidUtils {
    /**
     * 基于伪随机数生成 UUID，所以不能保证生成的 UUID 的唯一性，但 UUID 的重复概率非常小
     */
    public static final String generateUuid() {
        // Upper-cased 36-character form with hyphens, grouped 8-4-4-4-12 in hex.
        return UUID.randomUUID().toString().toUpperCase();
    }
}
