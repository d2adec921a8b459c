// Stand-in for Google Play billing (not served here): the empty immutable list, the only one the
// code uses.
package e1;

public class t extends r_2 {
    public static final r_2 c = new t();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Index " + index + " in an empty list");
    }

    @Override
    public int size() {
        return 0;
    }
}
