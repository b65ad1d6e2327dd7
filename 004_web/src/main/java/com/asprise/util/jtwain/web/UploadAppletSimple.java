/*
 * Builds a Swing applet with a title, a scrollable image panel and Scan and Submit buttons, and
 * wires the buttons to a scan routine and an upload routine. The lazy getters create each
 * component once, and getJContentPane pulls in the scroll pane and button panel, which in turn
 * create the image panel and both buttons. Scanning picks a TWAIN source, acquires and displays an
 * image, then stores a temporary file path in the inherited lastImageAcquiredPath field.
 * Submitting reads that shared path and posts the file to the UPLOAD_URL parameter, so it reports
 * an error until a scan has saved a path.
 */
package com.asprise.util.jtwain.web;

import com.asprise.util.jtwain.Source;
import com.asprise.util.jtwain.SourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This simple applet provides two buttons only: Scan and Submit. It shows
 * the acquired picture and allows the user to submit the picture.
 *
 * @see UploadApplet
 */
public class UploadAppletSimple extends UploadApplet {

	/**
	 * Its null check also guards the creation of labelTitle, so the whole layout is built only
	 * once.
	 */
	private JPanel jContentPane = null;
	private JLabel labelTitle = null;
	private JScrollPane scrollPane = null;
	private JPanel panelButtons = null;
	private JButton buttonScan = null;
	private JButton buttonSubmit = null;
	private ImageDisplayPanel imageDisplayPanel = null;

	/**
	 * This method initializes this
	 *
	 */
	public UploadAppletSimple() throws HeadlessException {
		super();
	}

	/**
	 * This method initializes this applet.
	 */
	public void init() {
		// scanNow uses the imageDisplayPanel and scrollPane fields directly, so they must be
		// created here first; otherwise the resulting NullPointerException is only logged by
		// scanNow's catch.
		this.setSize(300, 200);
        this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes scrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			// The image panel is the viewport's view, so an image larger than the viewport can be
			// scrolled.
			scrollPane.setViewportView(getImageDisplayPanel());
		}
		return scrollPane;
	}

	/**
	 * This method initializes panelButtons
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelButtons() {
		if (panelButtons == null) {
			panelButtons = new JPanel();
			panelButtons.add(getButtonScan(), null);
			panelButtons.add(getButtonSubmit(), null);
		}
		return panelButtons;
	}


	//////////////// Buttons click functions ////////////////

	/**
	 * Basic upload logic for the Submit button.
	 */
	void uploadNow() {
		// This path is set only by scanNow, after an image is acquired and displayed.
		if(this.lastImageAcquiredPath == null) {
			JOptionPane.showMessageDialog(this, "No images have been acquired yet!");
			return;
		}

		// The file name sent with the upload is fixed, whatever the temporary file is called.
		String uploadedFileName = "scanned.jpg";
		String uploadURL = this.getParameter("UPLOAD_URL");
		if(uploadURL == null || uploadURL.length() == 0) {
			JOptionPane.showMessageDialog(this, "Target URL is empty. Upload aborted.");
			return;
		}
		String paramName = this.getParameter("UPLOAD_PARAM_NAME");
		if(paramName == null || paramName.length() == 0) {
			JOptionPane.showMessageDialog(this, "The parameter name is empty. Upload aborted.");
			return;
		}

		try {
			FileUploader uploader = new FileUploader();

			uploader.upload(uploadURL, paramName, uploadedFileName, this.lastImageAcquiredPath, null);
			JOptionPane.showMessageDialog(this, "File uploaded successfully. ");

            // Show the web page upon upload success:
            String uploadOpenURL = this.getParameter("UPLOAD_OPEN_URL");
            String uploadOpenTarget = this.getParameter("UPLOAD_OPEN_TARGET");
            // The check is length greater than one, so a one-character value such as "x" is
            // ignored, just like null or empty.
            if(uploadOpenURL != null && uploadOpenURL.length() > 1) {
               // A malformed URL throws here and is shown by the catch below, even though the
               // upload and its success message have already happened.
               this.getAppletContext().showDocument(new URL(uploadOpenURL), uploadOpenTarget);
            }
		} catch (Exception e) {
			// Every failure, from the uploader or the page opening, ends in a dialog showing the
			// exception.
			JOptionPane.showMessageDialog(this, e);
		}
	}

	/**
	 * Basic scan logic for the Scan button.
	 */
	void scanNow() {
		 try {
			 // If the check fails, the inherited install action runs, and scanning continues
			 // either way.
			 if(!this.hasJTwainDLL()) {
				 this.buttonInstall_actionPerformed(null);
			 }

			try {
				// select a source
				Source source = null;
				// The named device is tried first; if that lookup returns null, the source
				// selection dialog is shown instead.
				if(this.getParameter("SCAN_DEVICE_NAME") != null) {
					source = SourceManager.instance().selectSourceByName(this.getParameter("SCAN_DEVICE_NAME"));
				}
				if(source == null) {
					source = SourceManager.instance().selectSourceUI();
				}
				if(source == null) {
					// Returning here still runs the finally block below, so the source manager is
					// closed.
					log("There is no source selected.");
					return;
				}

				// prepare the source
				source.open();
				// Any non-null value, even "false", disables the device's own user interface.
				if(this.getParameter("SCAN_HIDDEN_UI") != null) {
					source.setUIEnabled(false);
				}

				// acquire image
				Image image = source.acquireImage();

				{
					// Blocks until the image is fully loaded; an interruption is only logged, and
					// the code goes on with the image as it is.
					MediaTracker mediaTracker = new MediaTracker(this);
					mediaTracker.addImage(image, 1);
					try {
						mediaTracker.waitForAll();
					} catch (Exception e1) {
						log(e1);
					}
				}

			    // cleanup: release the source
				source.close();

			    imageDisplayPanel.setImage(image);
			    // Fixed at 300 by 300 whatever the image size, so larger images are reached by
			    // scrolling.
			    scrollPane.setPreferredSize(new Dimension(300,300));
			    imageDisplayPanel.revalidate();
			    scrollPane.repaint();

				// save the image for uploading later
				this.lastImageAcquiredPath = source.saveLastAcquiredImageIntoTemporaryFile();

				// If saving the file throws before this line, lastImageAcquiredPath keeps its
				// earlier value, so Submit would send the previous scan.
				log("Image acquired successfully.");
			} catch (Exception e1) {
				log(e1);
			} finally {
				// Runs on every exit path, including the early return and any exception.
				SourceManager.closeSourceManager();
			}
		} finally {
		}
	}

	/**
	 * This method initializes buttonScan
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonScan() {
		if (buttonScan == null) {
			buttonScan = new JButton();
			buttonScan.setText("Scan");
			buttonScan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Action listeners run on the Swing event thread, so the interface does not
					// respond until the scan finishes.
					scanNow();
				}
			});
		}
		return buttonScan;
	}

	/**
	 * This method initializes buttonSubmit
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonSubmit() {
		if (buttonSubmit == null) {
			buttonSubmit = new JButton();
			buttonSubmit.setText("Submit");
			buttonSubmit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The upload also runs on the event thread and blocks the interface while it
					// sends.
					uploadNow();
				}
			});
		}
		return buttonSubmit;
	}

	/**
	 * This method initializes imageDisplayPanel
	 *
	 * @return ImageDisplayPanel
	 */
	private ImageDisplayPanel getImageDisplayPanel() {
		if (imageDisplayPanel == null) {
			imageDisplayPanel = new ImageDisplayPanel();
		}
		return imageDisplayPanel;
	}

	/**
	 * Does nothing.
	 *
	 * @param args   not used
	 */
	public static void main(String[] args) {
	}


	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			labelTitle = new JLabel();
			labelTitle.setText("Scan and upload");
			labelTitle.setHorizontalAlignment(SwingConstants.CENTER);
			labelTitle.setFont(new Font("Dialog", Font.PLAIN, 14));
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(labelTitle, BorderLayout.NORTH);
			jContentPane.add(getScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getPanelButtons(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

}
