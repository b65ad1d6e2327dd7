package com.asprise.util.lang;

/**
 * Classifies chars by fixed code point ranges; the constants are the values getType returns.
 */
public class Unicode {
  /** Define basic/universal Unicode character sets */
  public static final int LATIN = 0;
  public static final int GREEK = 1;
  public static final int CYRLLIC = 2;
  public static final int ARMENIAN = 3;
  public static final int HEBREW = 4;
  public static final int ARABIC = 5;
  public static final int SYRIAC = 6;
  public static final int THAANA = 7; // Maldivian language of South Asia
  public static final int DEVANAGARI = 8; // used in India
  public static final int BENGALI = 9;
  public static final int GURMUKHI = 10; // script used for Punjabi in India
  public static final int GUJARATI = 11;
  public static final int ORIYA = 12; // India
  public static final int TAMIL = 13;
  public static final int TELUGU = 14;
  public static final int KANNADA = 15;
  public static final int MALAYALAM = 16;
  public static final int SINHALA = 17; // written in Sri Lanka
  public static final int THAI = 18;
  public static final int LAO = 19;
  public static final int TIBETAN = 20;
  public static final int MYANMAR = 21;
  public static final int GEORGIAN = 22; // languages of the country of Georgia
  public static final int HANGUL_JAMO = 23; // Korean Hangul is a syllabic alphabet that is used to write the Korean language
  public static final int ETHIOPIC = 24;
  public static final int CHEROKEE = 25;
  public static final int CANADIAN_ABORIGINAL = 26;
  public static final int SYLLABICS = 27;
  public static final int OGHAM = 28; // for writing the Old Irish language
  public static final int RUNIC = 29;
  public static final int PHILIPPINE = 30;
  public static final int KHMER = 31;
  public static final int MONGOLIAN = 32;
  public static final int LIMBU = 33; // used to write the Limbu language, one of the Tibeto-Burman languages of India and Nepal
  public static final int TAI_LE = 34;
  public static final int PHONETIC_EXTENSIONS = 35;
  public static final int LATIN_EXTENDED = 36;
  public static final int GREEK_EXTENDED = 37;
  public static final int CJK = 38;
  /** 
   * Judges if a character is CJK character 
   * @return true if the character is CJK character
   */
  public static boolean isCJK(char c) {
    // Unlike getType, this also counts full-width forms 0xff00 to 0xffef; getType returns -1 for
    // them.
    if (c >= 0x3000 && c <= 0x9fff) {
      return true;
    }
    if (c >= 0xff00 && c <= 0xffef) {
      // Full width
      return true;
    }
    return false;
  }
  
  /**
   * Judges if the char is a latin character type (including basic and extended latin)
   * @param c the character to check
   * @return true if it is latin character type
   */
  public static boolean isLatin(char c) {
    // 0x0041 is 'A', so digits, space and ASCII punctuation below it are excluded, while
    // everything from there to 0x02af is included, such as '[' and '{'.
    if (c >= 0x0041 && c <= 0x02af) {
      return true;
    }
    if (c >= 0x1e00 && c <= 0x1eff) {
      return true;
    }
    return false;
  }
  
  /** 
   * Gets the type for the char.
   * @param c the character
   * @return the type defined as final int variables, or -1 if not matched.
   */
  public static int getType(char c) {
    // The ranges tested here do not overlap, so reordering the tests does not change any result.
    // Chars below 0x41 and anything not listed give -1.
    if (c >= 0x0041 && c <= 0x02af) {
      return LATIN;
    }
    // Checked early because it is the widest range.
    if (c >= 0x3000 && c <= 0x9fff) {
      return CJK;
    }
    if (c >= 0x1e00 && c <= 0x1eff) {
      return LATIN_EXTENDED;
    }
    if (c >= 0x1d00 && c <= 0x1d6a) {
      return PHONETIC_EXTENSIONS;
    }
    if (c >= 0x0370 && c <= 0x03ff) {
      return GREEK;
    }
    if (c >= 0x1f00 && c <= 0x1fff) {
      return GREEK_EXTENDED;
    }
    if (c >= 0x0400 && c <= 0x04ff) {
      return CYRLLIC;
    }
    if (c >= 0x0530 && c <= 0x058f) {
      return ARMENIAN;
    }
    if (c >= 0x10a0 && c <= 0x10ff) {
      return GEORGIAN;
    }
    if (c >= 0x0590 && c <= 0x05ff) {
      return HEBREW;
    }
    if (c >= 0x0600 && c <= 0x06ff) {
      return ARABIC;
    }
    if (c >= 0x0700 && c <= 0x074f) {
      return SYRIAC;
    }
    if (c >= 0x0780 && c <= 0x07bf) {
      return THAANA;
    }
    if (c >= 0x0900 && c <= 0x097f) {
      return DEVANAGARI;
    }
    if (c >= 0x0980 && c <= 0x09ff) {
      return BENGALI;
    }
    if (c >= 0x0a00 && c <= 0x0a7f) {
      return GURMUKHI;
    }
    if (c >= 0x0a80 && c <= 0x0aff) {
      return GUJARATI;
    }
    if (c >= 0x0b00 && c <= 0x0b7f) {
      return ORIYA;
    }
    if (c >= 0x0b80 && c <= 0x0bff) {
      return TAMIL;
    }
    if (c >= 0x0c00 && c <= 0x0c7f) {
      return TELUGU;
    }
    if (c >= 0x0c80 && c <= 0x0cff) {
      return KANNADA;
    }
    if (c >= 0x0d00 && c <= 0x0d7f) {
      return MALAYALAM;
    }
    if (c >= 0x0d80 && c <= 0x0dff) {
      return SINHALA;
    }
    if (c >= 0x0f00 && c <= 0x0fff) {
      return TIBETAN;
    }
    if (c >= 0x1900 && c <= 0x194f) {
      return LIMBU;
    }
    if (c >= 0x0e00 && c <= 0x0e7f) {
      return THAI;
    }
    if (c >= 0x0e80 && c <= 0x0eff) {
      return LAO;
    }
    if (c >= 0x1000 && c <= 0x109f) {
      return MYANMAR;
    }
    if (c >= 0x1780 && c <= 0x17ff) {
      return KHMER;
    }
    if (c >= 0x1950 && c <= 0x197f) {
      return TAI_LE;
    }
    if (c >= 0x1700 && c <= 0x177f) {
      return PHILIPPINE;
    }
    return -1;
  }
  
  /**
   * Prints each char with its hex code on its own line; a surrogate pair prints as two separate
   * halves, and null throws.
   */
  public static void printCode(String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      System.out.println(new StringBuffer(String.valueOf(c)).append(" - 0x").append(Integer.toHexString(c)).toString());      
    }
  }
  
  public static void main(String[] args) {      
    // Prints the code of every char in a sample string.
    printCode("\u5916\u4ea4\u90e8\uff1a\u4e2d\u300a\u8fdc\u4e1c\u7ecf\u6d4e\u8bc4\u8bba\u300b\uff0c\u3001\uff1b\uff1a\uff1f\uff01 \u3010\u3011\uff09\uff08\u300b\u300a\u300d\u300e\uff0e)\u2500\u2500");
  }
}
