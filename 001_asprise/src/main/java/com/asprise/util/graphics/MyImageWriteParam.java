package com.asprise.util.graphics;

import java.util.Locale;

import javax.imageio.plugins.jpeg.JPEGImageWriteParam;

/**
 * Custom image param writer. It allows setting of compression.
 */
class MyImageWriteParam extends JPEGImageWriteParam {
  public MyImageWriteParam() {
    super(Locale.getDefault());
  }
  
  /**
   * Accepts 0 to 1 inclusive. Any value outside that range throws, and the stored value is left
   * unchanged.
   */
  public void setCompressionQuality(float quality) {
    if (quality < 0.0F || quality > 1.0F) {
      throw new IllegalArgumentException("Quality out-of-bounds!");
    }

    // Stores the inverted quality scaled to 0..256 (quality 0 => 256, quality 1 => 0)
    this.compressionQuality = 256.0F-(quality*256.0F);
  }
}
