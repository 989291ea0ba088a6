/*
 * Mutable record of one exercise entry; with no constructor, every numeric field starts at zero
 * and the boxed id, label and description start at null.
 */
package app.fitness.model;

public final class ExerciseLog {
    public Integer exerciseId;
    public int exerciseType;
    public int durationSeconds;
    public int reps;
    public int sets;
    public int restSeconds;
    public int rpe;
    public float distance;
    public float weight;
    public String label;
    public String description;
}
