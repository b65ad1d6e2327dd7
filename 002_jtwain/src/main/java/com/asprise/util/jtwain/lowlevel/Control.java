package com.asprise.util.jtwain.lowlevel;

import com.asprise.util.jtwain.JTwainException;
import com.asprise.util.jtwain.Source;

/**
 * Low level calls into the JTwain library. The source manager is opened by the
 * first call that needs it; a Source given to a call must be the one that is open.
 */
public class Control {

	/**
	 * Opens the data source (TWAIN state 3 to 4).
	 */
	public static native void openDataSource(Source source) throws JTwainException;

	/**
	 * @return The open data source, or null if none.
	 */
	public static native Source getCurrentSource();

	/**
	 * @param source The source, or null for the current one.
	 * @return The TWAIN state of the source.
	 */
	public static native int getState(Source source) throws JTwainException;

	/**
	 * Closes the open data source, if any; pending transfers are discarded.
	 */
	public static native void closeSource() throws JTwainException;

	/**
	 * Closes the open source, if any, and the source manager.
	 */
	public static native void unloadSourceManager() throws JTwainException;

	/**
	 * Enables the source and transfers one image.
	 * @return The image file's bytes.
	 */
	public static native byte[] acquireImage(Source source, boolean showUI) throws JTwainException;

	/**
	 * @return {item type, value} of the capability.
	 */
	public static native long[] getCapability(Source source, int msg, int cap, int container) throws JTwainException;

	/**
	 * Sets a capability to one value (MSG_SET with a TWON_ONEVALUE container).
	 */
	public static native void setCapability(Source source, int cap, int itemType, long value) throws JTwainException;

	/**
	 * @return True if the source has more transfers pending.
	 */
	public static native boolean hasMoreImages(Source source);
}
