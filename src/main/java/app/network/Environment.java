/*
 * Enum of three environments, each paired with an int code (ONLINE 0, PREPARE 1, TEST 2) that
 * valueOf(int) maps back by a linear scan, so valueOf(2) gives TEST.
 */
package app.network;

public enum  Environment {
    
    /** 生产环境
     */
    ONLINE(0),
    PREPARE(1),
    
    /** 测试环境
     */
    TEST(2);
    
    Environment(int value) {
        this.value = value;
    }
    
    private final int value;
    
    public int getValue() {
        return value;
    }
    
    /** 按数值查找环境，找不到时返回ONLINE
     */
    public static Environment valueOf(int value) {
        for (Environment environment : values()) {
            if (environment.getValue() == value) {
                return environment;
            }
        }
        return ONLINE;
    }
}
