package com.asprise.util.lang;

import java.util.Random;

/**
 * Random strings, for example for unique file names.
 */
public class RandomStrings {

  private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private static final String NUMBERS = "0123456789";
  private static final Random RANDOM = new Random();

  /**
   * Returns count characters picked at random from the letters a-z, A-Z and/or the digits 0-9;
   * at least one of letters and numbers must be true.
   */
  public static String random(int count, boolean letters, boolean numbers) {
    String chars = (letters ? LETTERS : "") + (numbers ? NUMBERS : "");
    if (chars.length() == 0) {
      throw new IllegalArgumentException("letters or numbers must be allowed");
    }
    StringBuffer sb = new StringBuffer(count);
    for (int i = 0; i < count; i++) {
      sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
    }
    return sb.toString();
  }
}
