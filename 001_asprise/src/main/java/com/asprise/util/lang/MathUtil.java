/*
 * Returns k distinct random ints from 0 to n-1 via Commons Math's nextPermutation.
 */
package com.asprise.util.lang;

import org.apache.commons.math.random.RandomDataImpl;

public class MathUtil {
  public static int[] randomPermutation(int n, int k) {
    RandomDataImpl random = new RandomDataImpl();    
    return random.nextPermutation(n, k);
  }
}
