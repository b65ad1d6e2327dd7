package com.asprise.util.jtwain;

import com.asprise.util.jtwain.lowlevel.Control;
import com.asprise.util.jtwain.lowlevel.ItemTypeInteger;
import com.asprise.util.jtwain.lowlevel.ValueContainerOneValue;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A TWAIN data source (a scanner). Sources are built by the SourceManager.
 * 
 * @see com.asprise.util.jtwain.SourceManager
 */
public class Source {
	
	/** TWAIN capabilities */
	static final int CAP_XFERCOUNT = 0x0001;
	static final int CAP_FEEDERENABLED = 0x1002;
	static final int CAP_AUTOFEED = 0x1007;
	static final int CAP_INDICATORS = 0x100b;
	/** TWAIN item types */
	static final int TWTY_INT16 = 1;
	static final int TWTY_BOOL = 6;
	
	private String sourceName;
	private boolean uiEnabled = true;
	private BufferedImage lastAcquiredImage;
	
	/**
	 * @param sourceName The name of the TWAIN source.
	 */
	public Source(String sourceName) {
		this.sourceName = sourceName;
	}
	
	/**
	 * @return The name of this source.
	 */
	public String getSourceName() {
		return sourceName;
	}
	
	/**
	 * Opens this source.
	 * @exception JTwainException If it cannot be opened, e.g. another source is open.
	 */
	public void open() throws JTwainException {
		Control.openDataSource(this);
	}
	
	/**
	 * Closes the source that is open.
	 * @exception JTwainException If an error occurs.
	 */
	public void close() throws JTwainException {
		Control.closeSource();
	}
	
	/**
	 * Acquires one image from this open source. It is kept as the last acquired image.
	 * @return The image acquired.
	 * @exception JTwainException If the source is not open, has no paper or the image cannot be read.
	 */
	public Image acquireImage() throws JTwainException {
		byte[] data = Control.acquireImage(this, uiEnabled);
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			image = null;
		}
		if(image == null) {
			throw new JTwainException("The acquired image cannot be read.");
		}
		lastAcquiredImage = image;
		return image;
	}
	
	/**
	 * Saves the last acquired image as JPEG into a new temporary file (".tmp", see JTUtil).
	 * @return The file saved.
	 * @exception JTwainException If no image has been acquired or it cannot be saved.
	 */
	public File saveLastAcquiredImageIntoTemporaryFile() throws JTwainException {
		if(lastAcquiredImage == null) {
			throw new JTwainException("No image has been acquired.");
		}
		// JPEG has no alpha channel: paint onto a white RGB image.
		BufferedImage rgb = new BufferedImage(lastAcquiredImage.getWidth(), 
			lastAcquiredImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(lastAcquiredImage, 0, 0, java.awt.Color.WHITE, null);
		g.dispose();
		try {
			File file = File.createTempFile("jtwain", ".tmp");
			ImageIO.write(rgb, "jpg", file);
			return file;
		} catch (IOException e) {
			throw new JTwainException("Cannot save the image: " + e.getMessage());
		}
	}
	
	/**
	 * @param enabled Whether the source shows its own user interface on acquiring.
	 */
	public void setUIEnabled(boolean enabled) {
		uiEnabled = enabled;
	}
	
	/**
	 * Shows or hides the progress indicators (CAP_INDICATORS).
	 */
	public void setIndicators(boolean enabled) throws JTwainException {
		setBoolean(CAP_INDICATORS, enabled);
	}
	
	/**
	 * Enables the document feeder (CAP_FEEDERENABLED).
	 */
	public void setFeederEnabled(boolean enabled) throws JTwainException {
		setBoolean(CAP_FEEDERENABLED, enabled);
	}
	
	/**
	 * Makes the feeder load the next page on each transfer (CAP_AUTOFEED).
	 */
	public void setAutoFeed(boolean enabled) throws JTwainException {
		setBoolean(CAP_AUTOFEED, enabled);
	}
	
	/**
	 * @param count Number of images to transfer per acquisition, -1 for all (CAP_XFERCOUNT).
	 */
	public void setTransferCount(int count) throws JTwainException {
		setCapability(CAP_XFERCOUNT, new ValueContainerOneValue(new ItemTypeInteger(TWTY_INT16, count)));
	}
	
	/**
	 * @return True if more images are pending from the last acquisition.
	 */
	public boolean hasMoreImages() {
		return Control.hasMoreImages(this);
	}
	
	/**
	 * Gets a capability.
	 * @param msg The TWAIN message, e.g. 1 for MSG_GET.
	 * @param cap The capability, e.g. 4115 for CAP_DUPLEX.
	 * @param container The container type wanted, e.g. 5 for TWON_ONEVALUE.
	 * @return The value.
	 * @exception JTwainException If the capability or container is not supported.
	 */
	public ValueContainerOneValue getCapability(int msg, int cap, int container) throws JTwainException {
		long[] result = Control.getCapability(this, msg, cap, container);
		return new ValueContainerOneValue(new ItemTypeInteger((int)result[0], result[1]));
	}
	
	/**
	 * Sets a capability.
	 * @exception JTwainException If the capability is not supported or cannot be set now.
	 */
	public void setCapability(int cap, ValueContainerOneValue value) throws JTwainException {
		Control.setCapability(this, cap, value.getItem().getItemType(), value.getItem().getValue());
	}
	
	private void setBoolean(int cap, boolean enabled) throws JTwainException {
		setCapability(cap, new ValueContainerOneValue(new ItemTypeInteger(TWTY_BOOL, enabled ? 1 : 0)));
	}
}
