// Stand-in for the LanSo video SDK's com.lansosdk.box.AudioSink: receives the PCM samples an AudioSource sends out.
package com.lansosdk.box;

public interface AudioSink {

    void samplesInput(byte[] data, long pts);
}
