/*
 * Package-private fields for a group room: ids, display text and media, and two disturb-setting
 * lists.
 */
package com.talsavan.telvara.model;

import com.telvara.protocol.group.messages.GroupProto;

import java.util.ArrayList;

public class RoomInfo {
	//convId对应该群对应的conversation的ID
    String convId;
    int roomId;
    String roomName;
    String iconUrl;
    String panelContent;
    String mediaUrl;
    /**
     * Both lists start empty rather than null, so readers can iterate them without a null check.
     */
    ArrayList<GroupProto.NoPushDisturb> noPushDisturbs = new ArrayList<>();
    ArrayList<GroupProto.NoChatDisturb> noChatDisturbs = new ArrayList<>();
}
