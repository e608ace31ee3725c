// Stand-in for the LanSo video SDK's com.lansosdk.box.SampleSave: the file an AudioPad writes its
// mixed audio to.
package com.lansosdk.box;

public class SampleSave {

    final String path;

    public SampleSave(String path) {
        this.path = path;
    }
}
