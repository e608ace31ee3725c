// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.FunctionConfig: how the gallery is to be
// opened. The code only hands one on to GalleryFinal.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
}
