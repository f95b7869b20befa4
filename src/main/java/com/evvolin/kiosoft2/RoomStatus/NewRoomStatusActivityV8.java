/*
 * Lists the machines of the user's current room and lets the user switch rooms. onCreate registers
 * its bus observers, asks AdsHelper for the banner level, and starts
 * RoomStatusPageHelper.getLocation. The location reply posts REFRESH_ROOM_STATUS_MENU, which calls
 * loadMachines. loadMachines fills machines from WbApiModule.getMachineStatus for
 * AppConfig.USER_ROOM_ID. Choosing a room saves it through ConfigManager and loads again. Tapping
 * a row asks MachineRepository for that machine's time left and stores it on the same entry.
 * render rebuilds every adapter row from machines, so the rows and the list stay index-aligned.
 */
package com.evvolin.kiosoft2.RoomStatus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.activity.BaseActivityV8;
import com.evvolin.kiosoft2.ads.AdvertisingManager;
import com.evvolin.kiosoft2.bus.LiveDataBus;
import com.evvolin.kiosoft2.callbacks.ApiCallBackListener;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.config.ConfigManager;
import com.evvolin.kiosoft2.helpers.AdsHelper;
import com.evvolin.kiosoft2.helpers.RoomStatusPageHelper;
import com.evvolin.kiosoft2.helpers.repositorys.MachineRepository;
import com.evvolin.kiosoft2.models.CycleMachineStatusInfo;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.utils.CommmonPopWindow;
import com.evvolin.kiosoft2.utils.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Campus home: the machines of the user's room with their time left. A tap on a machine refreshes
 * its time left.
 */
public class NewRoomStatusActivityV8 extends BaseActivityV8 {

    public RoomStatusPageHelper pageHelper;
    public TextView tvRoom;
    public TextView tvEmpty;
    public ArrayAdapter<String> adapter;
    /**
     * Each entry matches the adapter row at the same index, because render adds exactly one row
     * per machine in list order. The click listener relies on that alignment.
     */
    public List<CycleMachineStatusInfo.Data.Machine> machines = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFrame(R.layout.activity_room_status);
        mTitle.setText(getString(R.string.title_room_status));
        DrawableCanOpen();
        tvRoom = findViewById(R.id.tv_room);
        tvEmpty = findViewById(R.id.tv_empty);
        ListView lvMachines = findViewById(R.id.lv_machines);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvMachines.setAdapter(adapter);
        lvMachines.setOnItemClickListener((parent, view, position, id) -> refreshLeftTime(machines.get(position)));
        tvRoom.setOnClickListener(v -> selectRoom());

        // All three observers are registered before the helper's request starts, so the refresh it
        // posts reaches loadMachines.
        LiveDataBus.INSTANCE.with("REFRESH_ROOM_STATUS_MENU", Void.class).observe(this, v -> loadMachines());
        LiveDataBus.INSTANCE.with("PROGRESSBAR_STATUS_LOADING", Boolean.class).observe(this, this::showProgress);
        // The posted value is ignored: any post on this key adds the banner to the root frame.
        LiveDataBus.INSTANCE.with("INITBANNERAD_CALLBACK_API_ROOM_STATUS", Boolean.class).observe(this, show ->
                AdvertisingManager.getInstance().addBannerToRelativeLayout(this, NewRoomStatusActivityV8.class.getSimpleName(), mRlRootFrame));
        // The key passed is the one the banner observer above listens on.
        new AdsHelper(this).getAdLevel("INITBANNERAD_CALLBACK_API_ROOM_STATUS");
        // The location reply saves the rooms and posts REFRESH_ROOM_STATUS_MENU.
        pageHelper = new RoomStatusPageHelper(this, this);
        pageHelper.getLocation();
    }

    public void selectRoom() {
        List<LocationResponse.Room> rooms = ConfigManager.getRoomList();
        // Without saved rooms there is nothing to pick, and the picker does not open.
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        // When no room's true id matches AppConfig.USER_ROOM_ID, the picker opens with the first
        // room marked.
        int current = 0;
        for (int i = 0; i < rooms.size(); i++) {
            names.add(rooms.get(i).getRoomName());
            if (rooms.get(i).getRoomIdTrue() != null && rooms.get(i).getRoomIdTrue().equals(AppConfig.USER_ROOM_ID)) {
                current = i;
            }
        }
        CommmonPopWindow.selectRoomList(this, tvRoom, current, names, new CommmonPopWindow.UserClickListener() {
            @Override
            public void getUserPosition(int position) {
                LocationResponse.Room room = rooms.get(position);
                // The chosen room's id is saved twice, once with its name and once on its own, and
                // only then are the machines loaded again.
                ConfigManager.saveRoom(room.getRoomIdTrue(), room.getRoomName());
                ConfigManager.saveRoomId(room.getRoomIdTrue());
                loadMachines();
            }

            @Override
            public void onDismissL() {
            }
        });
    }

    public void loadMachines() {
        // With no room chosen, the list is emptied and the label prompts for a room. render then
        // shows the empty text.
        if (TextUtils.isEmpty(AppConfig.USER_ROOM_ID)) {
            machines.clear();
            tvRoom.setText(getString(R.string.rs_select_room));
            render();
            return;
        }
        List<LocationResponse.Room> rooms = ConfigManager.getRoomList();
        // The label takes the name of the saved room whose true id matches. If none matches, the
        // label keeps its previous text.
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            if (AppConfig.USER_ROOM_ID.equals(rooms.get(i).getRoomIdTrue())) {
                tvRoom.setText(rooms.get(i).getRoomName());
            }
        }
        // The list is cleared in the callback, not before the request, so the old rows stay on
        // screen until the reply arrives. A non-200 status or missing data leaves the list empty.
        WbApiModule.getMachineStatus(new Callback<CycleMachineStatusInfo>() {
            @Override
            public void onResponse(@NonNull Call<CycleMachineStatusInfo> call, @NonNull Response<CycleMachineStatusInfo> response) {
                CycleMachineStatusInfo body = response.body();
                machines.clear();
                if (body != null && body.getStatus() == 200 && body.getData() != null && body.getData().getMachines() != null) {
                    machines.addAll(body.getData().getMachines());
                }
                render();
            }

            @Override
            public void onFailure(@NonNull Call<CycleMachineStatusInfo> call, @NonNull Throwable t) {
                // A failed request empties the list as well, so no stale machines stay on screen.
                machines.clear();
                render();
                CommonDialog.openSingleDialog(NewRoomStatusActivityV8.this, "", getString(R.string.check_internet));
            }
        }, AppConfig.USER_TOKEN, AppConfig.LOCATION_CODE, AppConfig.USER_ROOM_ID, "");
    }

    public void refreshLeftTime(CycleMachineStatusInfo.Data.Machine machine) {
        // The machine is identified by its label_id within the current room and location. The new
        // time is written into the same object held in machines, then every row is redrawn.
        // Interrupts are ignored.
        MachineRepository.INSTANCE.cycleMachineStatus(AppConfig.USER_ROOM_ID, AppConfig.LOCATION_CODE, machine.getLabel_id(),
                new ApiCallBackListener<String>() {
                    @Override
                    public void onSuccess(String leftTime) {
                        machine.setLeft_time(leftTime);
                        render();
                    }

                    @Override
                    public void onFailed() {
                        CommonDialog.openSingleDialog(NewRoomStatusActivityV8.this, "", getString(R.string.check_internet));
                    }

                    @Override
                    public void onInterrupt(int code) {
                    }
                });
    }

    public void render() {
        adapter.clear();
        for (CycleMachineStatusInfo.Data.Machine m : machines) {
            // A machine with no type gets an empty type text. Otherwise
            // CommmonPopWindow.translateMachineType supplies it.
            String type = m.getMachine_type() == null ? "" : CommmonPopWindow.translateMachineType(this, m.getMachine_type());
            // Each row fills rs_machine_line with the type, label id, status text and time left,
            // in that order.
            adapter.add(getString(R.string.rs_machine_line, type, m.getLabel_id(), m.getStatus_text(), m.getLeft_time()));
        }
        tvEmpty.setVisibility(machines.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
