// Stand-in for one pass of the two-pass blur in the GPUImage fork bundled in the LanSo video SDK
// (obfuscated there as jp.co.cyberagent.a.a.f; the public GPUImage has no such class). A filter
// that blurs along one direction (horizontal or vertical) by a blur size; it keeps the size and
// the GL program it is given. The LanSo renderer that would run it is not rebuilt.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBlurPassFilter extends GPUImageFilter {

    private static final String BLUR_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 blurStep;\n"
            + "void main() {\n"
            + "    lowp vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + blurStep * 1.3846153846) * 0.3162162162;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - blurStep * 1.3846153846) * 0.3162162162;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + blurStep * 3.2307692308) * 0.0702702703;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - blurStep * 3.2307692308) * 0.0702702703;\n"
            + "    gl_FragColor = sum;\n"
            + "}\n";

    private final boolean horizontal;
    private float blurSize = 1.0f;
    private int program = 0;

    /**
     * @param horizontal true for the horizontal pass, false for the vertical one
     */
    public GPUImageBlurPassFilter(boolean horizontal) {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
        this.horizontal = horizontal;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public String getFragmentShader() {
        return BLUR_FRAGMENT_SHADER;
    }

    /**
     * The GL program the pass is drawn with, made elsewhere from getFragmentShader().
     */
    public void setProgram(int program) {
        this.program = program;
    }
}
