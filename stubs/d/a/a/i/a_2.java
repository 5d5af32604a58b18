// Stand-in for the image picker library's picked file (see d.a.a.a_2): j is its path.
package d.a.a.i;

public class a_2 {
    public final String j;

    public a_2(String path) {
        this.j = path;
    }
}
