// Stand-in for the effect filter of the GPUImage fork bundled in the LanSo video SDK (obfuscated
// there as jp.co.cyberagent.a.a.g): a two-input filter that blends a second picture (a Bitmap, or
// the texture of a second video given by id) over the first. It builds on the public
// GPUImageTwoInputFilter for the bitmap and its rotation; the LanSo renderer that would run it is
// not rebuilt.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageEffectFilter extends GPUImageTwoInputFilter {

    private static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a), base.a);\n"
            + "}\n";

    private int secondTextureId = -1;

    public GPUImageEffectFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

    /**
     * The texture id of the second picture; -1 for none (the bitmap, if set, is used then).
     */
    public void setSecondTexture(int textureId) {
        this.secondTextureId = textureId;
    }
}
