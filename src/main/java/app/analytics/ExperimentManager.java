/*
 * Single shared entry point for ReversePlayer experiments. init must run first: it builds the
 * config from the debug flag and the environment and passes the application context.
 * getVariationValue then reads one named variation of an experiment, falling back to a default
 * supplied by the caller.
 */
package app.analytics;

import android.content.Context;

import common.experiment.Config;
import common.experiment.Environment;
import common.experiment.ReversePlayer;
import common.experiment.Variation;

public class ExperimentManager {
    public static ExperimentManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ExperimentManager INSTANCE = new ExperimentManager();
    }

    public void init(Context context, Environment environment, boolean logEnabled) {
        // The application context is used, so an Activity passed in is not what the experiment SDK
        // receives.
        Context applicationContext = context.getApplicationContext();
        Config.Builder builder = ReversePlayer.newBuilder();
        builder.setDebug(logEnabled);
        builder.setEnvironment(environment);
        ReversePlayer.init(applicationContext, builder.create());
    }

    /**
     * 获取实验变量的值，未命中变量时返回默认值
     */
    public String getVariationValue(String experimentModule,
                                    String monitorPoint,
                                    String variationName, String defaultValue) {
        Variation variation = ReversePlayer.getExperiment(experimentModule, monitorPoint)
                .getVariation(variationName);
        // A missing variation gives defaultValue here; a present one still passes defaultValue for
        // getValueAsString to fall back on.
        if (variation != null) {
            return variation.getValueAsString(defaultValue);
        }
        return defaultValue;
    }

}
