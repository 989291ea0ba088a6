/*
 * A shared raw Comparator that orders Comparable values ascending; reversed() hands back the
 * ReverseOrderComparator singleton instead of building a new comparator.
 */
package c.z;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {
    public static final NaturalOrderComparator INSTANCE;

    static {
        NaturalOrderComparator instance = new NaturalOrderComparator();
        INSTANCE = instance;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // An element that isn't Comparable throws ClassCastException here, and a null first
        // argument throws NullPointerException.
        Comparable first = (Comparable) o1;
        Comparable second = (Comparable) o2;
        return first.compareTo(second);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        // Reversing twice therefore gives back this INSTANCE.
        return (Comparator<Comparable<Object>>) (Comparator) ReverseOrderComparator.INSTANCE;
    }
}
