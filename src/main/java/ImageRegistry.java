/** Maps an image resource id to its file in the jar. */
final class ImageRegistry {
    /** The file name of image id: its id in lower-case hex, e.g. 7f000010.png. */
    static String getImagePath(int id) {
        return Integer.toHexString(id) + ".png";
    }
}
