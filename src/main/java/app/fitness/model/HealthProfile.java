/*
 * Mutable health profile whose two string sets are non-null after either constructor; the
 * no-argument constructor leaves age, height, weight and goal at zero.
 */
package app.fitness.model;

import java.util.HashSet;
import java.util.Set;

public final class HealthProfile {
    public HashSet<String> healthIssues;
    public HashSet<String> habits;
    public int age;
    public int heightCm;
    public int weightKg;
    public int goalSteps;

    public HealthProfile() {
        this.healthIssues = new HashSet<>();
        this.habits = new HashSet<>();
    }

    public HealthProfile(Set<String> healthIssues, Set<String> habits, int age, int heightCm, int weightKg, int goalSteps) {
        // Copies the caller's sets into fresh HashSets, so later changes to the arguments don't
        // reach this profile; a null argument makes addAll throw NullPointerException.
        this.healthIssues = new HashSet<>();
        this.healthIssues.addAll(healthIssues);
        this.habits = new HashSet<>();
        this.habits.addAll(habits);
        this.age = age;
        this.heightCm = heightCm;
        this.weightKg = weightKg;
        this.goalSteps = goalSteps;
    }
}
