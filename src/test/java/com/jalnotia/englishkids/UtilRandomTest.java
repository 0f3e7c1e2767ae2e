package com.jalnotia.englishkids;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;
import java.util.function.IntSupplier;

import mivavo.lib.common.UtilRandom;

/**
 * The picks behind the test questions, games and reminders (mivavo.lib.common.UtilRandom).
 */
public class UtilRandomTest {

    // Rule: random(min, max) gives every value of [min, max], both ends included, and nothing else.
    @Test
    public void randomCoversTheClosedRange() {
        assertEquals(Set.of(0, 1, 2, 3), draws(() -> UtilRandom.random(0, 3)));
        assertEquals(Set.of(-2, -1, 0, 1), draws(() -> UtilRandom.random(-2, 1)));
        assertEquals(Set.of(5), draws(() -> UtilRandom.random(5, 5)));
    }

    // Rule: getRandomIndex with 1, 2 or 3 excluded values never gives one and gives all the others.
    @Test
    public void randomIndexAvoidsTheExcludedValues() {
        assertEquals(Set.of(1, 2, 3), draws(() -> UtilRandom.getRandomIndex(0, 0, 3)));
        assertEquals(Set.of(0, 1, 2), draws(() -> UtilRandom.getRandomIndex(3, 0, 3)));
        assertEquals(Set.of(0, 2), draws(() -> UtilRandom.getRandomIndex(3, 1, 0, 3)));
        assertEquals(Set.of(1, 3), draws(() -> UtilRandom.getRandomIndex(0, 4, 2, 0, 4)));
        assertEquals(Set.of(2), draws(() -> UtilRandom.getRandomIndex(0, 1, 3, 0, 3)));
    }

    /** The values of 2000 draws. */
    private static Set<Integer> draws(IntSupplier pick) {
        Set<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 2000; i++) {
            seen.add(pick.getAsInt());
        }
        return seen;
    }
}
