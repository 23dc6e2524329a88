// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven Central): the picker's options.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private final int maxSize;
    private final boolean editable;
    private final boolean rotate;
    private final boolean crop;
    private final boolean preview;
    private final boolean camera;

    private FunctionConfig(Builder b) {
        maxSize = b.maxSize;
        editable = b.editable;
        rotate = b.rotate;
        crop = b.crop;
        preview = b.preview;
        camera = b.camera;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEditPhoto() {
        return editable;
    }

    public boolean isRotate() {
        return rotate;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isEnablePreview() {
        return preview;
    }

    public boolean isCamera() {
        return camera;
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean editable;
        private boolean rotate;
        private boolean crop;
        private boolean preview;
        private boolean camera;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            editable = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            rotate = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            crop = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            preview = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            camera = enable;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
