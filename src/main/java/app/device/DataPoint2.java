package app.device;

public class DataPoint2 {

    public int offset = 0;
    public int value;
}
