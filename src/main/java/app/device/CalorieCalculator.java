/*
 * Estimates calories and distance from a step count, height and, for calories, weight. A negative
 * input returns -1, as the string "-1" for calories. An unknown distance unit also returns -1.
 */
package app.device;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CalorieCalculator {

    public DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public String calculateCaloriesText(int steps, int height, int weight){

        decimalFormat.setRoundingMode(RoundingMode.DOWN);

        if(steps < 0 || height < 0 || weight < 0){
            return "-1";
        }

        // Integer math runs left to right and truncates at each division. For example, 10000
        // steps, height 170 and weight 70 give 697000, then 487, then 504, so the result is "504".
        int calories = ((steps) * height * 41/100)  * weight / 100000 * 1036/1000;

        return String.valueOf(calories);
    }

    public float calculateDistance(int steps, int height, int unit) {

        decimalFormat.setRoundingMode(RoundingMode.DOWN);

        if(steps < 0 || height < 0){
            return -1;
        }

        // Value is in Metric
        if(unit == 0) {

            // This branch stays in float throughout. For example, 10000 steps at height 170 give
            // 6.97.
            return (float) steps * (float) height * 41/(float) 100 / (float) 1000 / (float) 100;
        }
        // Value is in Imperial
        else if (unit == 1){

            // The first product is integer math before the float divisions. The same input gives
            // 6.97 times 0.62, about 4.32.
            return (steps * height * 41 / 100) / (float) 1000 / (float) 100 * (float) 0.62;
        }

        return -1;
    }
}
