package com.ucweb.union.ads;

public final class NativeAdAssets {
    private NativeAdAssets() { }

    /**
     * An image of an ad: its url, with its size in pixels or its scale when known
     */
    public static final class Image {
        public final String url;
        public final int width;
        public final int height;
        public final double scale;

        public Image(final String url) {
            this(url, 0, 0, 1.0d);
        }

        public Image(final String url, final int width, final int height) {
            this(url, width, height, 1.0d);
        }

        public Image(final String url, final double scale) {
            this(url, 0, 0, scale);
        }

        private Image(final String url, final int width, final int height, final double scale) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.scale = scale;
        }
    }
}
