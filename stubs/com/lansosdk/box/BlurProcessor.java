// Stand-in for the LanSo video SDK's com.lansosdk.box.BlurProcessor: the shader program of the
// blurred video background. No GL program is compiled, so getProgram() gives 0 (no program).
package com.lansosdk.box;

public class BlurProcessor extends FilterRenderer {

    private final String fragmentShader;
    private int program = 0;

    public BlurProcessor(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public int getProgram() {
        return program;
    }

    @Override
    public void release() {
        super.release();
        program = 0;
    }
}
