// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMClientEventHandler: told when a
// client's connection pauses, resumes or is taken offline. The in-process IM never drops a
// connection, so only AVIMClient.close reports (as offline, code 0).
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {
    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);

    public abstract void onClientOffline(AVIMClient client, int code);
}
