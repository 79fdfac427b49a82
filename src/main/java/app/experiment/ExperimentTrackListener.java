/*
 * TabClickListener over lists of ExperimentServerTrackPO records that holds the ExperimentRegistry
 * given at construction and adds no behavior here.
 */
package app.experiment;

import com.alibaba.ut.abtest.internal.track.ExperimentServerTrackPO;

import common.TabClickListener;

import java.util.List;

public class ExperimentTrackListener extends TabClickListener<List<ExperimentServerTrackPO>> {
    public final ExperimentRegistry registry;

    public ExperimentTrackListener(ExperimentRegistry registry) {
        this.registry = registry;
    }
}
