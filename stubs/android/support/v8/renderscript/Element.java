// Stand-in for the RenderScript support library's android.support.v8.renderscript.Element: the
// kind of cell of an allocation; only 4 x 8-bit (RGBA) cells are used.
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
