/*
 * Holds a decoded step history reply. It extends CommonResp and adds a best record and a list of
 * dated step counts, each with a display flag.
 */
package com.neusoft.core.http.json.steps;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class HistoryStepsResp extends CommonResp {

    public int bestRecord;

    public List<StepEntity> stepList;

    public static class StepEntity {
        public String date;

        public int steps;

        public boolean isNotDisplay;

    }
}
