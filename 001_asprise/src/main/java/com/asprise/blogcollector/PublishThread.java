/*
 * Background thread that turns the dialog's Blog into a PDF in two stages: it exports the Blog as
 * UTF-8 FO XML into the temporary file, then converts that file into the target PDF with Apache
 * FOP. A progress dialog owned by the main window stays up throughout and is closed on every exit
 * path before a message is shown. Each successful conversion adds its page count to the pg
 * preference, the counter PublishDialog checks before it allows another run.
 */
package com.asprise.blogcollector;

import com.asprise.util.env.OSUtil;
import com.asprise.util.ui.progress.ProgressDialog;
import com.asprise.util.xml.XSLTUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;

public final class PublishThread extends Thread {
    public final PublishDialog publishDialog;
    private final File tempFile;
    private final File targetFile;

    public PublishThread(PublishDialog publishDialog, File tempFile, File targetFile) {
        this.publishDialog = publishDialog;
        this.tempFile = tempFile;
        this.targetFile = targetFile;
    }

    public void run() {
        final ProgressDialog progressDialog = new ProgressDialog(publishDialog.mainWindow, "Generating PDF");
        progressDialog.beginTask("The system is generating PDF file now. \nThis process may take a few minutes. Please wait.", -1, false);
        // write the FO XML first
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(tempFile), "utf-8");
            publishDialog.task.export(writer);
            // closed here too, so a failure to flush the FO file is reported below
            writer.close();
        } catch (Exception ex) {
            ResourceLoader.LOG.log(Level.WARNING, "Failed to write temp file", ex);
            // A failed export deletes the partial FO file and closes the progress dialog before
            // the error box, and the conversion is never attempted.
            tempFile.delete();
            progressDialog.finished();
            JOptionPane.showMessageDialog(publishDialog.mainWindow, ex, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // Closes the writer when the export threw before the earlier close; on the success
            // path this second close of an OutputStreamWriter has no further effect.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }

        // then use Apache FOP to convert it to PDF
        try {
            // create user agent
            FOUserAgent userAgent = new FOUserAgent();

            // setup metadata
            userAgent.setAuthor("BlogCollector [Lite] 1.1");
            userAgent.setCreator("BlogCollector [Lite] 1.1 - http://www.vendor.example/bc");
            userAgent.setKeywords("BlogCollector [Lite] 1.1 - http://www.vendor.example/bc");
            userAgent.setProducer("BlogCollector [Lite] 1.1 - http://www.vendor.example/bc");
            userAgent.setTitle("BlogCollector [Lite] 1.1 - http://www.vendor.example/bc");

            // The converter returns the number of pages it wrote; for example, 12 pages raise a
            // stored pg of 500 to 512, and the next run is still allowed because the dialog only
            // refuses above 512.
            int pgs = XSLTUtil.convertsFO2PDF(new StreamSource(tempFile), targetFile, FopConfig.openStream(), userAgent);
            BlogCollectorFrame.prefs.putInt("pg", BlogCollectorFrame.prefs.getInt("pg", 0) + pgs);
        } catch (Exception ex) {
            ResourceLoader.LOG.log(Level.SEVERE, "Failed!", ex);
            // Before returning, the finally block below still deletes the FO file, so no temporary
            // file is left after a failed conversion either.
            progressDialog.finished();
            JOptionPane.showMessageDialog(publishDialog.mainWindow, ex, "Error", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // the FO file is only needed for the conversion
            tempFile.delete();
        }

        // open the PDF if necessary
        if (publishDialog.openAfterCheckBox.isSelected()) {
            try {
                // A failure to open the PDF is ignored, and the success message still follows.
                OSUtil.launch(targetFile.getAbsolutePath());
            } catch (IOException e) {
            }
        }

        // set to hidden
        progressDialog.finished();
        // Reached only when both the export and the conversion succeeded.
        ResourceLoader.LOG.info("Publish task completed successfully.");
        ResourceLoader.LOG.info("End time: " + new Date());
        JOptionPane.showMessageDialog(publishDialog.mainWindow, "Your blog has been successfully published.");
    }

}
