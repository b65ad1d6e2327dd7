/*
 * Dialog that collects an output PDF path and a cover-page title and subtitle for one Blog, checks
 * the target, then hands the work to a PublishThread. The constructor builds the layout before
 * filling the fields from the Blog, and the Generate and Cancel buttons lead to publish and to
 * CancelPublishAction. publish checks a page quota kept in the frame's preferences, writes the
 * edited title and subtitle into the Blog, and makes sure both the PDF file and a temporary file
 * can be written. It then disposes the dialog and starts the thread, which keeps reading the Blog
 * and the open-after checkbox from this object.
 */
package com.asprise.blogcollector;

import com.asprise.util.env.OSUtil;
import com.asprise.util.io.FileUtil;
import com.asprise.util.ui.FileBrowserListener;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public final class PublishDialog extends JDialog {

    public JPanel contentPanel = new JPanel();
    public Blog task; // the refering task
    /**
     * Owner frame, kept so that PublishThread can parent its progress and message dialogs on it
     * after this dialog has been disposed.
     */
    public BlogCollectorFrame mainWindow;
    public JLabel outputLabel = new JLabel();
    public JTextField outputField = new JTextField();
    public JButton browseButton = new JButton();
    public JLabel titleLabel = new JLabel();
    public JTextField titleField = new JTextField();
    public JLabel subtitleLabel = new JLabel();
    public JTextField subtitleField = new JTextField();
    public JCheckBox openAfterCheckBox = new JCheckBox();
    public JPanel coverPanel = new JPanel();
    public TitledBorder coverBorder;
    public GridBagLayout coverLayout = new GridBagLayout();
    public JPanel buttonPanel = new JPanel();
    public JButton generateButton = new JButton();
    public JButton cancelButton = new JButton();
    public GridBagLayout contentLayout = new GridBagLayout();

    public PublishDialog(Blog task, BlogCollectorFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        this.task = task;
        this.mainWindow = owner;
        // buildLayout must run first because it blanks titleField and subtitleField, which
        // setupFileChooser then fills from the Blog; any exception is only printed, leaving a
        // partly built dialog.
        try {
            buildLayout();
            setupFileChooser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFileChooser() {
        JFileChooser fileChooser;

        // The filter lists directories so the user can move between them, plus names ending in
        // lower-case ".pdf", so a file named report.PDF is not listed.
        fileChooser = FileBrowserListener.registerBrowseButtonListener(outputField, browseButton, false, new FileFilter() {
            public boolean accept(File f) {
            		if (f.isDirectory() || f.getName().endsWith(".pdf")) { return true; }
                    return false;
            }
            public String getDescription() {
                return "PDF File";
            }
        }, null);
        // Directories stay visible for navigation but cannot be returned as the chosen file.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // An unset Blog title falls back to the title of the Blog's source, and an unset subtitle
        // leaves the field empty.
        titleField.setText(task.title == null ? task.source.title : task.title);
        if(task.subtitle != null) subtitleField.setText(task.subtitle);
    }

    private void buildLayout() throws Exception {
        coverBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Cover page");
        contentPanel.setLayout(contentLayout);
        outputLabel.setText("Output to PDF file:");
        outputField.setText("");
        outputField.setColumns(25);
        browseButton.setText("...");
        titleLabel.setVerifyInputWhenFocusTarget(true);
        titleLabel.setText("Title");
        subtitleLabel.setText("Subtitle");
        // Opening the finished PDF is on by default; PublishThread reads this box only after the
        // conversion succeeds.
        openAfterCheckBox.setSelected(true);
        openAfterCheckBox.setText("Open the generated PDF file once finished");
        coverPanel.setBorder(coverBorder);
        coverPanel.setLayout(coverLayout);
        titleField.setText("");
        subtitleField.setText("");
        generateButton.setText("Generate PDF");
        generateButton.addActionListener(new PublishActionListener(this));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelPublishAction(this));
        coverPanel.add(subtitleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
        coverPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        coverPanel.add(subtitleField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        coverPanel.add(titleField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        contentPanel.add(openAfterCheckBox, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
        getContentPane().add(contentPanel);
        contentPanel.add(outputLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        contentPanel.add(outputField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));
        contentPanel.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));
        contentPanel.add(coverPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        // Row 3 is the only row with a non-zero vertical weight, so any extra height goes to the
        // button panel and not to the fields.
        contentPanel.add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        // JPanel's default flow layout keeps insertion order, placing Cancel to the left of
        // Generate PDF.
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(generateButton, null);
    }
    
    // Close the dialog window.
    public void close() {
        dispose();
    }

    // Handles the generation code.
    public void publish() {
        // The pg preference adds up the pages PublishThread has produced; above 512 the dialog
        // offers the upgrade page and then returns whichever button is pressed, so nothing is
        // generated.
        if(BlogCollectorFrame.prefs.getInt("pg",0) > 512) {
            if(JOptionPane.showConfirmDialog(this, "You have already generated " + BlogCollectorFrame.prefs.getInt("pg",0) + " pages in PDF. \nThis number exceeds the quota for Lite version. Click YES to upgrade the software to a higher version.", "Quota", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                try{
                    OSUtil.launch("http://www.vendor.example/bc");
                }catch(IOException ioe){
                    // If the browser cannot be launched, the same address is shown in a message
                    // instead.
                    JOptionPane.showMessageDialog(null, "Visit: http://www.vendor.example/bc");
                }
            }
            return;
        }
        // Title and subtitle go into the Blog before the output checks, so they stay changed even
        // if the user then declines an overwrite or the file turns out to be unwritable.
        task.title = titleField.getText();
        task.subtitle = subtitleField.getText();
        String output = outputField.getText();
        // The extension check is case-sensitive: "report" becomes "report.pdf", "report.PDF"
        // becomes "report.PDF.pdf", and an empty field yields ".pdf" in the working directory.
        if(!output.endsWith(".pdf")) output += ".pdf";
        File outputFile = new File(output);
        if (outputFile.exists()) {
            // The default confirm dialog offers Yes, No and Cancel; OK_OPTION has the same value
            // as YES_OPTION, so only Yes continues.
            if (JOptionPane.showConfirmDialog(this, "Overwrite " + outputFile.getAbsolutePath() + "?") != JOptionPane.OK_OPTION) { return; }
        } else {
            try {
                // Creating an empty file tests whether the path can be written; an IOException is
                // only logged because the exists and canWrite check below makes the decision.
                outputFile.createNewFile();
            } catch (IOException e) {
                ResourceLoader.LOG.log(Level.WARNING, "Failed to file", e);
            }
            if (!outputFile.exists() || !outputFile.canWrite()) {
                JOptionPane.showMessageDialog(this, "File is not writable: " + outputFile, "Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        File tempDir = FileUtil.getTemporaryDirectory();
        File tempFile = new File(tempDir, FileUtil.getUniqueFileName("pub", tempDir));
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            ResourceLoader.LOG.log(Level.WARNING, "Failed to create temp file", e);
        }
        // createNewFile errors above are only logged, so this check is where a temporary file that
        // cannot be created stops the publish.
        if (!tempFile.canWrite()) {
            JOptionPane.showMessageDialog(this, "Failed to write!", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog is disposed before the thread starts; disposal releases only the window, so
        // PublishThread can still read task and openAfterCheckBox from this instance.
        dispose();
        ResourceLoader.LOG.info("Starting TASK: " + task.source);
        ResourceLoader.LOG.info("Target File: " + outputFile);
        ResourceLoader.LOG.info("Start time: " + new Date());
        PublishThread publishThread = new PublishThread(this, tempFile, outputFile);
        publishThread.start();
    }

}
