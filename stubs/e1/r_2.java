// Stand-in for Google Play billing (not served here): an immutable list; AbstractList refuses changes.
package e1;

import java.util.AbstractList;

@SuppressWarnings("rawtypes")
public abstract class r_2 extends AbstractList {
}
