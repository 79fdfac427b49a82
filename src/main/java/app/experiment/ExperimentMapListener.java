/*
 * TabClickListener over string maps that keeps a reference to the ExperimentRegistry passed in.
 */
package app.experiment;

import common.TabClickListener;

import java.util.Map;

public class ExperimentMapListener extends TabClickListener<Map<String, String>> {
    public final ExperimentRegistry registry;

    public ExperimentMapListener(ExperimentRegistry registry) {
        this.registry = registry;
    }
}
