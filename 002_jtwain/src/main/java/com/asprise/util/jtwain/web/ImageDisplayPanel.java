package com.asprise.util.jtwain.web;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that paints an image and sizes itself to it.
 */
public class ImageDisplayPanel extends JPanel {
  Image image;

  /**
   * Sets the image to paint; the preferred size becomes the image's size.
   *
   * @param image Image
   */
  public void setImage(Image image) {
    this.image = image;
    setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
    revalidate();
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    if (image != null) {
      g.drawImage(image, 0, 0, this);
    }
  }
}
