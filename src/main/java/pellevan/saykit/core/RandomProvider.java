package pellevan.saykit.core;

import kotlin.jvm.functions.Function1;
import kotlin.random.Random;

/**
 * Wraps Kotlin's default random generator in a Function1 that returns a uniform int from 0 up to,
 * but not including, its argument. Non-positive bounds throw IllegalArgumentException.
 */
public final class RandomProvider {
    public final Function1 randomFunction;

    public RandomProvider() {
        Function1 function = (Function1<Integer, Integer>) RandomProvider::nextRandom;
        this.randomFunction = function;
    }

    public static final int nextRandom(int until) {
        return Random.Default.nextInt(until);
    }
}
