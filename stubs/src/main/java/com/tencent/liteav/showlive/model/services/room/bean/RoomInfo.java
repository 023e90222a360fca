// Stand-in for the Tencent live demo's RoomInfo (com.tencent.liteav.showlive...room.bean.RoomInfo):
// the live room the app opens.
package com.tencent.liteav.showlive.model.services.room.bean;

public class RoomInfo {

    public String roomId;
    public String roomName;
    public String ownerId;
    public String coverUrl;

    public RoomInfo(String roomId, String roomName, String ownerId, String coverUrl) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.ownerId = ownerId;
        this.coverUrl = coverUrl;
    }
}
