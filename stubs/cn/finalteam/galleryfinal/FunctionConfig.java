// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.FunctionConfig: how the gallery is to be
// opened (crop and camera switches).
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private final boolean enableCrop;
    private final boolean cropSquare;
    private final boolean enableCamera;

    private FunctionConfig(Builder builder) {
        enableCrop = builder.enableCrop;
        cropSquare = builder.cropSquare;
        enableCamera = builder.enableCamera;
    }

    public boolean isCrop() {
        return enableCrop;
    }

    public boolean isCropSquare() {
        return cropSquare;
    }

    public boolean isCamera() {
        return enableCamera;
    }

    public static class Builder {
        private boolean enableCrop;
        private boolean cropSquare;
        private boolean enableCamera;

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setCropSquare(boolean cropSquare) {
            this.cropSquare = cropSquare;
            return this;
        }

        public Builder setEnableCamera(boolean enableCamera) {
            this.enableCamera = enableCamera;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
