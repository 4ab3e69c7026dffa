/*
 * Stateless singleton that calls ConfigManager in a fixed order, loadConfig then loadExperiments.
 * Whether each load waits for its result is decided in ConfigManager.
 */
package cn.galbelor.zuiyouLite.common.instance;

/**
 * Fetches the server configs again: the app config and the gray (experiment) config. Run when the
 * A/B experiments have loaded and when the main screen opens.
 */
public class ConfigSync {

    private static final ConfigSync instance = new ConfigSync();

    public static ConfigSync getInstance() {
        return instance;
    }

    private ConfigSync() {
    }

    public void sync() {
        ConfigManager.getInstance().loadConfig();
        ConfigManager.getInstance().loadExperiments();
    }
}
