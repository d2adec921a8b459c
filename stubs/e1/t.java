// Stand-in for Google Play billing (not served here): an immutable list over an array.
package e1;

public class t extends r_2 {
    public static final r_2 c = new t();
    final Object[] items;

    public t(Object... items) {
        this.items = items.clone();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
