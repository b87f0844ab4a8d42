package link.admin_side.wellbeing;

import link.admin_side.wellbeing.model.WellbeingModelType;

/** Receives a child's wellbeing notes once they are loaded. */
public interface WellbeingRespone {
    void getResponse(WellbeingModelType result);
}
