/*
 * Tests image acquisition from the default source, whose pages are image files in the folder named
 * by JTWAIN_PAGES. Before each test that folder is emptied, the manager is closed, and the default
 * source is opened again. Each test then writes its pages with page() and checks one area: page
 * order and saving, feeder transfer counts, errors on an empty tray or a closed source, or
 * capability reads and writes.
 */
package com.asprise.util.jtwain;

import static org.junit.Assert.*;

import com.asprise.util.jtwain.lowlevel.ItemTypeInteger;
import com.asprise.util.jtwain.lowlevel.ValueContainerOneValue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SourceTest {
	/**
	 * JTWAIN_PAGES must be set: new File(null) throws NullPointerException, which fails the class
	 * as it loads.
	 */
	static final File PAGES = new File(System.getenv("JTWAIN_PAGES"));
	Source source;

	@Before
	public void openWithEmptyTray() throws Exception {
		PAGES.mkdirs();
		for (File f : PAGES.listFiles()) {
			f.delete();
		}
		// Any manager left from an earlier test is closed first, so the source opened here starts
		// fresh.
		SourceManager.closeSourceManager();
		source = SourceManager.instance().getDefaultSource();
		source.open();
	}

	@After
	public void unload() {
		SourceManager.closeSourceManager();
	}

	/** Writes a page of the given width; PNG pages have an alpha channel. */
	static void page(String name, int width) throws Exception {
		// Only names ending ".png" are written as PNG. Everything else becomes JPEG in RGB without
		// alpha.
		String format = name.endsWith(".png") ? "png" : "jpg";
		int type = format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		ImageIO.write(new BufferedImage(width, 20, type), format, new File(PAGES, name));
	}

	@Test
	public void acquiresPagesInOrderAndSavesTheLastAsJpeg() throws Exception {
		// Page 2 is written before page 1, yet the first acquire returns width 10 (1.png). The
		// order therefore does not follow the order of writing, and notes.txt is never delivered
		// as a page.
		page("2.jpg", 30);
		page("1.png", 10);
		new File(PAGES, "notes.txt").createNewFile();
		assertEquals(10, source.acquireImage().getWidth(null));
		// The saved file ends in .tmp and reads back at width 10, matching the page just acquired.
		File saved = source.saveLastAcquiredImageIntoTemporaryFile();
		try {
			assertTrue(saved.getName().endsWith(".tmp"));
			assertEquals(10, ImageIO.read(saved).getWidth());
		} finally {
			saved.delete();
		}
		// hasMoreImages is false here with the feeder off, yet the one page left is still acquired
		// next. After that, a further acquire throws.
		assertFalse(source.hasMoreImages());
		assertEquals(30, source.acquireImage().getWidth(null));
		try {
			source.acquireImage();
			fail("no paper left");
		} catch (JTwainException expected) {
		}
	}

	@Test
	public void feederTransfersTheCountWhileImagesRemain() throws Exception {
		for (int i = 1; i <= 3; i++) {
			page(i + ".jpg", 10 * i);
		}
		// With the feeder and auto feed on and a transfer count of 2, the do-while stops after 2
		// of the 3 pages.
		source.setFeederEnabled(true);
		source.setAutoFeed(true);
		source.setTransferCount(2);
		int n = 0;
		do {
			source.acquireImage();
			n++;
		} while (source.hasMoreImages());
		assertEquals(2, n);
		// After setting -1 the third page (width 30) is acquired, and then hasMoreImages reports
		// none left.
		source.setTransferCount(-1);
		assertEquals(30, source.acquireImage().getWidth(null));
		assertFalse(source.hasMoreImages());
	}

	@Test(expected = JTwainException.class)
	public void anEmptyTrayThrows() throws Exception {
		source.acquireImage();
	}

	@Test(expected = JTwainException.class)
	public void acquiringFromAClosedSourceThrows() throws Exception {
		// Once the source is closed, acquireImage throws.
		source.close();
		source.acquireImage();
	}

	@Test
	public void capabilitiesGetAndSet() throws Exception {
		page("1.jpg", 10);
		page("2.jpg", 10);
		source.setFeederEnabled(true);
		// With the feeder enabled, capability 0x1002 read with first argument 1 gives 1. Read with
		// 3 it gives 0.
		ValueContainerOneValue feeder = source.getCapability(1, 0x1002, 5);
		assertEquals(1, feeder.getItem().getValue());
		// The item type 6 shown here is the same type used below to build the value for
		// setCapability.
		assertEquals("ValueContainerOneValue[ItemTypeInteger[type=6, value=1]]", feeder.toString());
		assertEquals(0, source.getCapability(3, 0x1002, 5).getItem().getValue()); // MSG_GETDEFAULT
		assertEquals(1, source.getCapability(1, 0x1003, 5).getItem().getValue()); // feeder loaded
		ValueContainerOneValue on = new ValueContainerOneValue(new ItemTypeInteger(6, 1L));
		String[] refused = new String[4];
		// Each of the four calls must throw. Their messages are gathered and checked together, so
		// one that does not throw cannot hide another: reading and writing 4115, reading with
		// container type 3 in place of 5, and changing indicators while a transfer is pending.
		try { source.getCapability(1, 4115, 5); } catch (JTwainException e) { refused[0] = e.getMessage(); }
		try { source.setCapability(4115, on); } catch (JTwainException e) { refused[1] = e.getMessage(); }
		try { source.getCapability(1, 0x1002, 3); } catch (JTwainException e) { refused[2] = e.getMessage(); }
		source.setAutoFeed(true);
		source.acquireImage(); // a transfer is now pending
		try { source.setIndicators(false); } catch (JTwainException e) { refused[3] = e.getMessage(); }
		for (String message : refused) {
			assertNotNull(message);
		}
		// Acquiring the second page clears the pending transfer and empties the tray, so 0x1003
		// now reads 0.
		source.acquireImage();
		assertEquals(0, source.getCapability(1, 0x1003, 5).getItem().getValue());
	}
}
