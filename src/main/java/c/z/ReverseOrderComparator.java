/*
 * A shared raw Comparator that orders Comparable values descending; reversed() hands back the
 * NaturalOrderComparator singleton.
 */
package c.z;

import java.util.Comparator;

public final class ReverseOrderComparator implements Comparator {
    public static final ReverseOrderComparator INSTANCE;

    static {
        ReverseOrderComparator instance = new ReverseOrderComparator();
        INSTANCE = instance;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Comparable first = (Comparable) o1;
        Comparable second = (Comparable) o2;
        // Swapping the operands gives descending order: for 3 and 5, 5.compareTo(3) is positive,
        // so 3 sorts after 5.
        return second.compareTo(first);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Paired with NaturalOrderComparator.reversed, so the two singletons point at each other.
        return (Comparator<Comparable<Object>>) (Comparator) NaturalOrderComparator.INSTANCE;
    }
}
