package c.z;

import java.util.Comparator;

public final class a implements Comparator {
    public static final a INSTANCE;

    static {
        a arrays = new a();
        INSTANCE = arrays;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Comparable first = (Comparable) o1;
        Comparable second = (Comparable) o2;
        return first.compareTo(second);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) b_2.INSTANCE;
    }
}
