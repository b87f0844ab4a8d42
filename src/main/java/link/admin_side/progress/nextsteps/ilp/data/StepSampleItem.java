package link.admin_side.progress.nextsteps.ilp.data;

import java.io.Serializable;
import java.util.Map;

/** new_individual/loadSample: a sample next step and the outcomes it is for, by area and aspect. */
public class StepSampleItem implements Serializable {

    public SampleResponse response;

    public static class SampleResponse implements Serializable {
        public String note;
        public Map<String, Map<String, Map<String, String>>> area_of_learning;
    }
}
