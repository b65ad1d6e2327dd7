package com.asprise.util.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * A panel that paints an image as its background.
 */
public class JPanelWithBackgroundImage extends JPanel {
	public BufferedImage image;

	/**
	 * @param in
	 *            the image data (GIF, JPEG or PNG); it is read fully and closed.
	 * @throws IOException
	 *             if the data cannot be read or is no image.
	 */
	public JPanelWithBackgroundImage(InputStream in) throws IOException {
		if (in == null)
			throw new IOException("No image data");
		try {
			image = ImageIO.read(in);
		} finally {
			in.close();
		}
		if (image == null)
			throw new IOException("Unknown image format");
	}

	public Dimension getImageSize() {
		return new Dimension(image.getWidth(), image.getHeight());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, 0, 0, this);
	}
}
