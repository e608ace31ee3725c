package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.service.api.ApiProto.CreateRoom.CreateRoomRequest;

/**
 * The title bar's confirm on the flash room form: creates the room from what the form holds (the
 * answer, 1215 or 1216, goes to the screen's handler).
 */
class ConfirmClickListener implements MyCustomTitleWidget.RightClickListener {

    final CreateFlashroomActivity activity;

    ConfirmClickListener(CreateFlashroomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CreateRoomRequest request = new CreateRoomRequest();
        request.name = this.activity.flashroomInfo.name;
        request.description = this.activity.flashroomInfo.summary;
        request.iconUrl = this.activity.flashroomInfo.icon;
        request.memberCount = (int) this.activity.flashroomInfo.capacity;
        this.activity.showDefaultOperatingDialog();
        RemoteRequests.submitCreateRoom(this.activity, request, this.activity.handler);
    }
}
