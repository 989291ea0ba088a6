package c.z;

import java.util.Comparator;

public final class b_2 implements Comparator {
    public static final b_2 INSTANCE;

    static {
        b_2 reverseOrder = new b_2();
        INSTANCE = reverseOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Comparable first = (Comparable) o1;
        Comparable second = (Comparable) o2;
        return second.compareTo(first);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) a.INSTANCE;
    }
}
