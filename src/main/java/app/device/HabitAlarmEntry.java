/*
 * A plain mutable pair of ints: a value and an offset starting at 0.
 */
package app.device;

public class HabitAlarmEntry {

    public int offset = 0;
    public int value;
}
