package link.general.utils.rest;

import link.admin_side.staff.administartors.Admins;

/** Receives the staff list of GeneralRequest.getListAdmins. */
public interface IGeneralAdmins {

    void setAdmins(Admins admins);
}
