import javax.microedition.lcdui.Image;

/** A colour transform applied to an image when it is loaded; 1024 stands for 1.0. */
final class Transform {
    private int[] matrix;
    private int offset;

    /** The 3x3 matrix: R' = (m0 R + m1 G + m2 B) / 1024, and so on for G' and B'. */
    Transform(int m0, int m1, int m2, int m3, int m4, int m5, int m6, int m7, int m8) {
        matrix = new int[] {m0, m1, m2, m3, m4, m5, m6, m7, m8};
    }

    /** Brightness and contrast: c' = (c * scale + offset) / 1024 for every channel. */
    Transform(int offset, int scale) {
        this(scale, 0, 0, 0, scale, 0, 0, 0, scale);
        this.offset = offset;
    }

    final Image apply(Image src, boolean processAlpha) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getRGB(pixels, 0, w, 0, 0, w, h);
        int[] m = matrix;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = p >> 16 & 255;
            int g = p >> 8 & 255;
            int b = p & 255;
            pixels[i] = p & 0xFF000000 | channel(m[0] * r + m[1] * g + m[2] * b) << 16
                    | channel(m[3] * r + m[4] * g + m[5] * b) << 8 | channel(m[6] * r + m[7] * g + m[8] * b);
        }
        return Image.createRGBImage(pixels, w, h, processAlpha);
    }

    private int channel(int value) {
        value = value + offset >> 10;
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }
}
