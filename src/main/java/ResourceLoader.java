import java.io.InputStream;

/** Opens resources of the application jar. */
final class ResourceLoader {
    /** The resource at path (starting with '/'), or null. */
    static InputStream open(String path) {
        return ResourceLoader.class.getResourceAsStream(path);
    }
}
