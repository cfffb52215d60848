package com.neusoft.run.logic.analyse;

import com.neusoft.run.db.GpsTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every new run point, with the one before it, to the registered analysers.
 */
public class AnalyseSubject {

    /**
     * Analysers are called in the order they were added.
     */
    private List<RunMileageAnalyser> mAnalysers = new ArrayList<RunMileageAnalyser>();

    public void add(RunMileageAnalyser analyser) {
        mAnalysers.add(analyser);
    }

    /**
     * @param pre the previous stored point, null for the first one
     * @param cur the point just stored
     */
    public void analyse(GpsTrack pre, GpsTrack cur) {
        // Every analyser gets the same pair, including a null pre for the first point.
        for (RunMileageAnalyser analyser : mAnalysers) {
            analyser.analyse(pre, cur);
        }
    }
}
