/*
 * Fills the given ConfigData in place; true means it loaded.
 */
package sdk.config;

public interface ConfigLoader {
    boolean load(ConfigData configData);
}
