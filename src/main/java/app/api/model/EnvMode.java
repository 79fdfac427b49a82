/*
 * Environment modes, each carrying a distinct integer code from zero to three.
 */
package app.api.model;

public enum EnvMode {
    ONLINE(0),
    PREPARE(1),
    TEST(2),
    TEST_SANDBOX(3);

    public int envMode;

    EnvMode(int envMode) {
        this.envMode = envMode;
    }
}
