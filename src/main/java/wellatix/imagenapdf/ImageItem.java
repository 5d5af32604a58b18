/*
 * Value for one cell of the setup grid: the image path, its number as text, and a deletable flag
 * that FinalSetup always sets to true.
 */
package wellatix.imagenapdf;

/**
 * One picked image on the PDF setup screen. The number is text, as setText(int) would read a
 * number as a resource id.
 */
public class ImageItem {
    private final String path;
    private final String number;
    /**
     * Unlike path and number, this is neither final nor private, so code in the package may change
     * it after construction.
     */
    boolean deletable;

    public ImageItem(String path, String number, boolean deletable) {
        this.path = path;
        this.number = number;
        this.deletable = deletable;
    }

    public String getPath() {
        return path;
    }

    public String getNumber() {
        return number;
    }
}
