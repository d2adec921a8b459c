// Stand-in for Google Play billing (not served here): holds the empty list.
package e1;

public final class b_2 {
    public static final t f = new t();
}
