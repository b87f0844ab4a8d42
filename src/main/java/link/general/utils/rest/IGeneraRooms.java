package link.general.utils.rest;

import link.admin_side.manage.rooms.data.RoomList;

/** Receives the rooms list of GeneralRequest.getRoomsNamesTask. */
public interface IGeneraRooms {

    void setRooms(RoomList roomList);
}
