/*
 * Loads one room by id, using a Retrofit client built in onCreate, and fills a single
 * LeftAvatarCard with it. onCreate sets the title from the extra, shows progress and enqueues
 * getRoomInfo. The success callback switches to the main thread, hides progress, and either shows
 * the server's message or passes the room to showRoom. showRoom adds one row per value and a list
 * of the children's names.
 */
package link.admin_side.manage.rooms.view;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.manage.rooms.RoomsRemoteDataSource;
import link.admin_side.manage.rooms.data.RoomInfo;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BaseResponse;
import link.general.models.BaseRoomResponse;
import link.general.models.RoomChildrenInfo;
import link.general.network.APICallBack;
import link.general.network.RemoteServiceFactory;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.LeftAvatarCard;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One room's details (extras "roomId", the room's id as int, and "roomTitle"): age range, ratio,
 * capacity, staff and the children in it, from predefined_room/get_room_info.
 */
public class RoomViewActivity extends BaseViewActivity {

    private LeftAvatarCard card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout work if the base class is already finishing.
        if (isFinishing()) return;
        setContentView(R.layout.activity_room_view);
        setTextToActionBar(getIntent().getStringExtra("roomTitle"));
        card = findViewById(R.id.room_view_card);

        RemoteServiceFactory factory = RemoteServiceFactory.INSTANCE;
        // The base URL, HTTP client (with its interceptor) and Gson all come from
        // RemoteServiceFactory.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(factory.getProtocol() + factory.getDomain())
                .client(factory.makeOkHttpClient(factory.provideInterceptor()))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build();
        // Shown before the call is queued; the success callback hides it.
        showProgress();
        // A missing roomId extra asks for room 0.
        retrofit.create(RoomsRemoteDataSource.class).getRoomInfo(getIntent().getIntExtra("roomId", 0))
                .enqueue(new APICallBack<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>(this) {
                    @Override
                    public void onSuccess(Call<BaseResponse<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>> call,
                                          Response<BaseResponse<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>> response) {
                        // Retrofit may answer on its own thread: the views change on the main one
                        runOnUiThread(() -> {
                            hideProgress();
                            BaseRoomResponse<RoomInfo<RoomChildrenInfo>> data = response.body().getData();
                            // Missing data or a missing room counts as an error: the result's
                            // message is shown, or "ERROR" when there is no result.
                            if (data == null || data.getRoom() == null) {
                                showError(response.body().getResult() != null ? String.valueOf(response.body().getResult().getMessage()) : "ERROR");
                            } else {
                                showRoom(data.getRoom());
                            }
                        });
                    }
                });
    }

    private void showRoom(RoomInfo<RoomChildrenInfo> room) {
        card.loadAvatar(room.getImage()).setTableViewMode().setTitle(room.getTitle());
        // Age range in months, e.g. from 12 and to 24 gives "12-24 " followed by the months
        // string.
        card.addTitleAndValue(R.string.rooms_overview_item_age,
                room.getFrom() + "-" + room.getTo() + " " + getString(R.string.application_item_months));
        // e.g. a ratio of 4 is shown as "1:4".
        card.addTitleAndValue(R.string.rooms_overview_item_ratio, "1:" + room.getRatio());
        card.addTitleAndValue(R.string.rooms_overview_item_capacity, String.valueOf(room.getCapacity()));
        // Staff and children counts come from the room's own numbers, not from counting the names
        // below.
        card.addTitleAndValue(R.string.rooms_overview_item_admins, String.valueOf(room.getAdmins()));
        card.addTitleAndValue(R.string.rooms_overview_item_children, String.valueOf(room.getChildren()));
        List<String> names = new ArrayList<>();
        // Either the relationships or the children may be absent; then no names are collected.
        if (room.getRelationships() != null && room.getRelationships().getChildren() != null) {
            for (BaseChild<Object> child : room.getRelationships().getChildren()) {
                // First and last name joined by one space; a missing part prints as "null".
                names.add(child.getFirstName() + " " + child.getLastName());
            }
        }
        // One name per line; with no names the description is left out entirely.
        if (!names.isEmpty()) card.addDescription(R.string.room_children, String.join("\n", names));
    }
}
