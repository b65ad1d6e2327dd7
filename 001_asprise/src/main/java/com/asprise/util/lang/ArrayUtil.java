/*
 * Static helpers that compare two byte arrays element by element, copy a slice of a byte array,
 * and print string, int, byte or object arrays as a count header followed by one element per line.
 * They share no state.
 */
package com.asprise.util.lang;

import java.io.PrintStream;

public class ArrayUtil {
  /**
   * The same reference, including both null, counts as equal; exactly one null or differing
   * lengths gives false before any bytes are compared.
   */
  public static boolean isArrayEqual(byte[] b1, byte[] b2) {
    if (b1 == b2) {
      return true;
    }
    if ((b1 == null) || (b2 == null)) {
      return false;
    }
    int length = b1.length;
    if (length != b2.length) {
      return false;
    }
    for (int i = 0; i < length; i++) {
      if ((b1[i]) != b2[i]) {
        return false;
      }
    }
    return true;
  }
  /**
   * Only a negative offset is rejected here; a negative length fails when the array is created,
   * and a slice past the end fails in System.arraycopy.
   */
  public static byte[] subByteArray(byte[] bytes, int offset, int length) {
    if (offset < 0) {
      throw new IllegalArgumentException("offset should not be less than 0");
    }
    byte[] newBytes = new byte[length];
    System.arraycopy(bytes, offset, newBytes, 0, length);
    return newBytes;
  }
  public static void printArray(String[] array, PrintStream out) {
    if (array == null) {
      return;
    }
    out.println(new StringBuffer("String array: [").append(array.length)
        .append("]").toString());
    for (int i = 0; i < array.length; i++) {
      out.println(array[i]);
    }
  }
  public static void printArray(int[] array, PrintStream out) {
    if (array == null) {
      return;
    }
    out.println(new StringBuffer("int array: [").append(array.length).append(
        "]").toString());
    for (int i = 0; i < array.length; i++) {
      out.println(array[i]);
    }
  }
  /**
   * In hex mode each byte is sign-extended to int, so -1 prints as ffffffff while 15 prints as f.
   */
  public static void printArray(byte[] array, PrintStream out, boolean isHex) {
    if (array == null) {
      return;
    }
    out.println(new StringBuffer("byte array: [").append(array.length).append(
        "]").toString());
    for (int i = 0; i < array.length; i++) {
      out.println(isHex ? Integer.toHexString(array[i]) : Integer.toString(array[i]));
    }
  }
  public static void printArray(Object[] array, PrintStream out) {
    if (array == null) {
      return;
    }
    out.println(new StringBuffer("object array: [").append(array.length).append(
        "]").toString());
    for (int i = 0; i < array.length; i++) {
      out.println(array[i]);
    }
  }
}
