/*
 * Immutable value for one row of the Files screen: the file's path, the name shown, and its
 * last-modified time, held as a boxed Long that may be null.
 */
package wellatix.imagenapdf;

/**
 * One file of the output folder on the Files screen.
 */
public class FileItem {
    private final String path;
    private final String name;
    private final Long lastModified;

    public FileItem(String path, String name, Long lastModified) {
        this.path = path;
        this.name = name;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Long getLastModified() {
        return lastModified;
    }
}
