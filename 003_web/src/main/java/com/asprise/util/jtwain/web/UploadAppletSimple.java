/*
 * Scans a document from a TWAIN source into a temporary A4 PDF, uploads that PDF, and then sends
 * the browser to a result URL. When the applet loads, it builds its UI and starts a background
 * thread that runs escanear. That method checks for the native JTwain library and downloads it if
 * needed, loads the per-user properties, and calls scanNow and then uploadNow. The fields
 * archivoPDF, imageAwt and retorno carry state between these steps, and retornar reads them to
 * build the final URL. The per-user properties file remembers the device name, whether a sheet
 * feeder is present, and the compression value between runs.
 */
package com.asprise.util.jtwain.web;

import com.asprise.util.jtwain.Source;
import com.asprise.util.jtwain.SourceManager;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class UploadAppletSimple extends UploadApplet
{
    private static final long serialVersionUID = 7034579348326921163L;
    private JPanel jContentPane = null;
    private JLabel labelTitle = null;
    private JScrollPane scrollPane = null;
    private JTextArea message = null;
    private JPanel panelButtons = null;
    private JButton buttonContinuar = null;

    private ImageDisplayPanel imageDisplayPanel = null;

    /**
     * Paths of image files that createPDF turns into PDF pages, in order; the scan path in scanNow
     * does not fill it.
     */
    Vector<File> imagesAcquiredPath = new Vector<>();
    /**
     * The last image acquired by capturarImagen; scanNow reads it right after each capture to add
     * one page.
     */
    Image imageAwt;
    /**
     * The temporary PDF made by scanNow or createPDF; uploadNow sends it, escanear deletes it, and
     * retornar reports its name.
     */
    File archivoPDF;
    /**
     * Per-user settings loaded from and saved to user.home\JTwain\jtwain.properties; keys used
     * include SCAN_DEVICE_NAME, SCAN_ADF and COMPRESSION.
     */
    private java.util.Properties prop = new java.util.Properties();
    final static String PARAM_TRAMITA_URL = "TRAMITA_URL";
    final static String PARAM_DEBUG = "DEBUG";
    final static String PARAM_COMPRESSION = "COMPRESSION";
    /**
     * Overall result passed to retornar: starts at 1 and is set to 0 when scanning or upload
     * fails.
     */
    int retorno = 1;

    /**
     * Runs escanear on its own thread, so init can return while scanning, dialogs and upload go
     * on.
     */
    static class HiloEscaneo extends Thread
    {
        final private UploadAppletSimple ua;

        HiloEscaneo(UploadAppletSimple ua)
        {
            this.ua = ua;
        }

        public void run()
        {
            ua.escanear();
        }

    };

    public UploadAppletSimple() throws HeadlessException
    {
        super();
    }

    /**
     * This method initializes this, and is called when the applet is loaded
     * 
     * @see java.applet.Applet#init()
     */
    public void init()
    {
        // The content pane is built here, before the scan thread starts, so the text area that log
        // writes to already exists in DEBUG mode.
        setSize(300, 200);
        setContentPane(getJContentPane());

        HiloEscaneo h = new HiloEscaneo(this);

        h.start();
    }

    /**
     * Runs the whole job in order: the library check must come first, and loadProp must run before
     * scanNow reads prop.
     */
    public void escanear()
    {
        checkJTwain();
        loadProp();
        if (scanNow())
        {
            if (!uploadNow())
            {
                retorno = 0;
            }
            // After a successful scan the PDF is deleted whether or not the upload worked; retorno
            // already records the upload result.
            archivoPDF.delete();
        }
        else
        {
            retorno = 0;
            // archivoPDF is null if scanNow failed before creating the temp file, hence the check.
            if (archivoPDF != null)
                archivoPDF.delete();
        }
        // Without DEBUG the browser is sent on at once; with DEBUG it waits until the user presses
        // Continuar.
        if (getParameter(PARAM_DEBUG) == null)
            retornar(retorno, null);
    }

    /**
     * This method initializes scrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrollPane()
    {
        if (scrollPane == null)
        {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(getImageDisplayPanel());
        }
        return scrollPane;
    }

    /**
     * This method initializes textArea
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getTextArea()
    {
        // Created only in DEBUG mode, through getJContentPane; log returns early otherwise, so it
        // never touches a null message.
        if (message == null)
        {
            message = new JTextArea();
            message.setForeground(new java.awt.Color(0, 0, 155));
            message.setBorder(etchedBorder);
            message.setDoubleBuffered(false);
            message.setEditable(false);
            message.setTabSize(8);
            // message is assigned before this call, so log can already append to it.
            log("Iniciando");
        }
        return message;
    }

    /**
     * This method initializes panelButtons
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPanelButtons()
    {
        if (panelButtons == null)
        {
            panelButtons = new JPanel();
            panelButtons.add(getButtonContinuar(), null);
        }
        return panelButtons;
    }

    /**
     * This method initializes buttonContinuar
     * 
     * @return javax.swing.JButton
     */
    private JButton getButtonContinuar()
    {
        if (buttonContinuar == null)
        {
            buttonContinuar = new JButton();
            buttonContinuar.setText("Continuar");
            buttonContinuar.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    // Uses the field retorno as escanear left it, so pressing before the scan ends
                    // reports the default value 1.
                    retornar(retorno, null);
                }
            });
        }
        return buttonContinuar;
    }

    /**
     * This method initializes imageDisplayPanel
     * 
     * @return com.asprise.util.jtwain.web.ImageDisplayPanel
     */
    private ImageDisplayPanel getImageDisplayPanel()
    {
        if (imageDisplayPanel == null)
        {
            imageDisplayPanel = new ImageDisplayPanel();
        }
        return imageDisplayPanel;
    }

    public static void main(String[] args)
    {
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            labelTitle = new JLabel();
            labelTitle.setHorizontalAlignment(SwingConstants.CENTER);
            labelTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(labelTitle, java.awt.BorderLayout.NORTH);
            jContentPane.add(getScrollPane(), java.awt.BorderLayout.CENTER);
            // In DEBUG mode the text area is added to the viewport, which replaces the image panel
            // as the visible view, and the Continuar button is shown.
            if (getParameter(PARAM_DEBUG) != null)
            {
                jContentPane.add(getPanelButtons(), java.awt.BorderLayout.SOUTH);
                scrollPane.getViewport().add(getTextArea(), null);
            }
        }
        return jContentPane;
    }

    /**
     * Sends archivoPDF to the upload URL and returns true on success; any exception is shown to
     * the user and gives false.
     */
    boolean uploadNow()
    {
        // lastImageAcquiredPath is set only by capturarImagen, so null means no page was captured.
        if (lastImageAcquiredPath == null)
        {
            javax.swing.JOptionPane.showMessageDialog(this, "No se han capturado imagenés todavía!");
            return false;
        }
        String fileName = archivoPDF.getName();

        String url = getParameter("UPLOAD_URL");
        if ((url == null) || (url.length() == 0))
        {
            // If no UPLOAD_URL is given, the fallback is the applet's code base plus
            // ServletSubirDoc, which is shown in a dialog before use.
            url = getCodeBase().toString() + "ServletSubirDoc";
            JOptionPane.showMessageDialog(this, url, "Captura de documentos", JOptionPane.INFORMATION_MESSAGE);

        }
        String paramName = getParameter("UPLOAD_PARAM_NAME");

        try
        {
            FileUploader up = new FileUploader();

            up.upload(url, paramName, fileName, archivoPDF, null);

            String openURL = getParameter("UPLOAD_OPEN_URL");
            String target = getParameter("UPLOAD_OPEN_TARGET");

            // A page is opened after upload only when UPLOAD_OPEN_URL is longer than one
            // character; a null target is passed through as given.
            if ((openURL != null) && (openURL.length() > 1))
            {
                getAppletContext().showDocument(new URL(openURL), target);
            }
            return true;
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(this, ee);
            return false;
        }
    }

    /**
     * Builds the PDF page by page while scanning and returns true only if the document was closed
     * normally; this local retorno shadows the field.
     */
    boolean scanNow()
    {
        boolean retorno = true;

        // A4 with zero margins, so widthFit and heightFit are the full page size in points, and
        // every image is scaled to fill at most one page.
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);
        float widthFit = document.getPageSize().getWidth();
        float heightFit = document.getPageSize().getHeight();
        FileOutputStream salidaPDF = null;
        try
        {
            Calendar c = Calendar.getInstance();
            String prefixFile = Long.toString(c.getTimeInMillis());
            // The temp file name starts with the current time in milliseconds; createTempFile adds
            // more characters to make it unique.
            archivoPDF = File.createTempFile(prefixFile, ".pdf");
            salidaPDF = new FileOutputStream(archivoPDF);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, salidaPDF);
            // we open the document
            document.open();
            Source source = null;
            if (prop.getProperty("SCAN_DEVICE_NAME") != null)
                source = SourceManager.instance().selectSourceByName(prop.getProperty("SCAN_DEVICE_NAME"));
            // If no stored device name exists, or it no longer resolves to a source, the user
            // picks one, and that choice is saved for later runs.
            if (source == null)
            {
                source = SourceManager.instance().selectSourceUI();
                if (source != null)
                {
                    prop.setProperty("SCAN_DEVICE_NAME", source.getSourceName());
                    java.io.OutputStream out = new java.io.FileOutputStream(System.getProperty("user.home") + "\\JTwain\\jtwain.properties");
                    prop.store(out, "JTwain properties file");
                    out.close();
                }
            }
            if (source == null)
            {
                log("No se ha seleccionado la fuente TWAIN.");
                // This return and the cancel returns below still pass through finally, which
                // closes the source manager and the output stream.
                return false;
            }

            log("Fuente: " + source.getSourceName());

            if (getParameter("SCAN_HIDDEN_UI") != null)
                source.setUIEnabled(false);

            if (getParameter("SCAN_HIDDEN_INDICATORS") != null)
                source.setIndicators(false);

            // The feeder question is asked only once: No stores 0, and any other answer except
            // Cancel stores 1, including closing the dialog.
            if (prop.getProperty("SCAN_ADF") == null)
            {
                int resp = JOptionPane.showConfirmDialog(this, "¿El escáner tiene conectado un alimentador de hojas automático?",
                        "Captura de documentos", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (resp == JOptionPane.CANCEL_OPTION)
                {
                    JOptionPane.showMessageDialog(this, "Operación cancelada por el usuario.", "Captura de documentos",
                            JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
                else if (resp == JOptionPane.NO_OPTION)
                {
                    prop.setProperty("SCAN_ADF", "0");
                }
                else
                {
                    prop.setProperty("SCAN_ADF", "1");
                }
                java.io.OutputStream out = new java.io.FileOutputStream(System.getProperty("user.home") + "\\JTwain\\jtwain.properties");
                prop.store(out, "JTwain properties file");
                out.close();
            }

            // The default 0.05 is saved on first use; the value is later passed as the quality
            // argument when each AWT image is turned into a PDF image.
            if (prop.getProperty("COMPRESSION") == null)
            {
                prop.setProperty("COMPRESSION", "0.05");
                java.io.OutputStream out = new java.io.FileOutputStream(System.getProperty("user.home") + "\\JTwain\\jtwain.properties");
                prop.store(out, "JTwain properties file");
                out.close();
            }

            log("Compresión: " + prop.getProperty("COMPRESSION"));

            int resp =
                    JOptionPane.showConfirmDialog(this, "Introduzca el documento en el escáner y pulse ACEPTAR.", "Captura de documentos",
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            // Only the Cancel button stops here; closing the dialog returns CLOSED_OPTION and
            // scanning goes on.
            if (resp == JOptionPane.CANCEL_OPTION)
            {
                JOptionPane.showMessageDialog(this, "Operación cancelada por el usuario.", "Captura de documentos",
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            if (prop.getProperty("SCAN_ADF").equals("0"))
            {
                log("ASF: No");
                // capture the pages one by one
                for (int i = 0; true; i++)
                {
                    if (i > 0)
                    {
                        resp =
                                JOptionPane
                                        .showConfirmDialog(
                                                this,
                                                "Si el documento tiene más páginas introduzca la siguiente en el escáner y pulse SÍ.\n                 Si el documento está completamente escaneado pulse NO.\n               Si quiere detener la captura del documento pulse CANCELAR",
                                                "Captura de documentos", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                        if (resp == JOptionPane.CANCEL_OPTION)
                        {
                            JOptionPane.showMessageDialog(this, "Operación cancelada por el usuario.", "Captura de documentos",
                                    JOptionPane.INFORMATION_MESSAGE);
                            // Breaking out still lets document.close() run, but the false result
                            // makes escanear delete the partial PDF.
                            retorno = false;
                            break;
                        }
                        if (resp == JOptionPane.NO_OPTION)
                        {
                            break;
                        }
                    }

                    // The source is opened and closed around each single page, so every pass
                    // starts a new acquisition.
                    source.open();
                    log("Página: " + (i + 1));
                    capturarImagen(source);
                    com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(pdfWriter, imageAwt, Float.valueOf(prop.getProperty("COMPRESSION")).floatValue());
                    image.scaleToFit(widthFit, heightFit);
                    // Every page after the first goes on a new PDF page, so N scans give N pages.
                    if (i > 0)
                        document.newPage();
                    document.add(image);

                    source.close();
                }

            }
            else
            {
                log("ASF: Sí");
                source.open();
                // Duplex setup is best effort: if it fails, the user gets two warning dialogs and
                // scanning still goes ahead with the feeder.
                try
                {
                    // CAP_DUPLEX capability (4115)
                    System.out.println("Is CAP_DUPLEX supported? " + source.getCapability(1, 4115, 5));
                    source.setCapability(4115,
                            new com.asprise.util.jtwain.lowlevel.ValueContainerOneValue(new com.asprise.util.jtwain.lowlevel.ItemTypeInteger(
                                    6, 1L)));
                }
                catch (Exception ce)
                {
                    JOptionPane.showMessageDialog(this, "Funcionalidad CAP_DUPLEX no soportada: " + ce, "Captura de documentos",
                            JOptionPane.ERROR_MESSAGE);
                    JOptionPane.showMessageDialog(this, "Es posible que el alimentador automático de hojas no funcione",
                            "Captura de documentos", JOptionPane.WARNING_MESSAGE);
                }

                source.setFeederEnabled(true);
                try
                {
                    // set AutoFeed to true (also called ADF, Automatic Document Feeder)
                    source.setAutoFeed(true);
                }
                catch (Exception ce)
                {
                    JOptionPane.showMessageDialog(this, "No se puede activar el alimentador automático de hojas: " + ce, "Captura de documentos",
                            JOptionPane.ERROR_MESSAGE);
                    JOptionPane.showMessageDialog(this, "Es posible que el alimentador automático de hojas no funcione",
                            "Captura de documentos", JOptionPane.WARNING_MESSAGE);
                }

                // Reset count to -1 (scan all pages)
                source.setTransferCount(-1);
                // Feeder mode: pages are taken one after another with no prompt until
                // hasMoreImages reports false, and then the source is closed.
                for (int i = 0; true; i++)
                {
                    log("Página: " + (i + 1));
                    capturarImagen(source);
                    com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(pdfWriter, imageAwt, Float.valueOf(prop.getProperty("COMPRESSION")).floatValue());
                    image.scaleToFit(widthFit, heightFit);
                    if (i > 0)
                        document.newPage();
                    document.add(image);
                    if (!source.hasMoreImages())
                    {
                        source.close();
                        break;
                    }
                }
            }
            // Closing the document writes the PDF and closes the stream; it runs only when the
            // loops end without an exception.
            document.close();
            log("Documento capturado satisfactoriamente.");

        }
        catch (DocumentException de)
        {
            JOptionPane.showMessageDialog(this, de.getMessage(), "Captura de documentos", JOptionPane.ERROR_MESSAGE);
            log(de);
            retorno = false;
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(this, ioe.getMessage(), "Captura de documentos", JOptionPane.ERROR_MESSAGE);
            log(ioe);
            retorno = false;
        }
        catch (Throwable e)
        {
            log(e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Captura de documentos", JOptionPane.ERROR_MESSAGE);
            retorno = false;
        }
        finally
        {
            SourceManager.closeSourceManager();
            // closed by document.close() after a whole scan; else here, so that the file can go
            try
            {
                if (salidaPDF != null)
                    salidaPDF.close();
            }
            catch (IOException ioe)
            {
                log(ioe);
            }
        }
        return retorno;
    }

    /**
     * Gets one image from the open source and waits with a MediaTracker until it has fully loaded,
     * so iText gets complete pixel data; waitForAll can throw InterruptedException, hence throws
     * Exception.
     */
    void capturarImagen(Source source) throws Exception
    {
        imageAwt = source.acquireImage();
        MediaTracker tracker = new MediaTracker(this);
        tracker.addImage(imageAwt, 1);
        tracker.waitForAll();

        // Also saves the image to a temp file; uploadNow uses this path only to check that
        // something was captured.
        lastImageAcquiredPath = source.saveLastAcquiredImageIntoTemporaryFile();
    }

    /**
     * Builds a PDF from the files in imagesAcquiredPath, one scaled A4 page per file, and reports
     * false if iText or file I/O fails.
     */
    boolean createPDF()
    {
        boolean retorno = true;

        Document document = new Document(PageSize.A4, 0, 0, 0, 0);
        float widthFit = document.getPageSize().getWidth();
        float heightFit = document.getPageSize().getHeight();
        try
        {
            Calendar c = Calendar.getInstance();
            String prefixFile = Long.toString(c.getTimeInMillis());
            archivoPDF = File.createTempFile(prefixFile, ".pdf");
            PdfWriter.getInstance(document, new FileOutputStream(archivoPDF));
            // we open the document
            document.open();
            int i = 0;

            do
            {
                File f = imagesAcquiredPath.get(i);
                com.lowagie.text.Image image = com.lowagie.text.Image.getInstance(f.toURL());
                image.scaleToFit(widthFit, heightFit);
                if (i > 0)
                    document.newPage();
                document.add(image);
                i++;
            }
            while (i < imagesAcquiredPath.size());
        }
        catch (DocumentException de)
        {
            JOptionPane.showMessageDialog(this, de.getMessage(), "Captura de documentos", JOptionPane.ERROR_MESSAGE);
            log(de);
            retorno = false;
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(this, ioe.getMessage(), "Captura de documentos", JOptionPane.ERROR_MESSAGE);
            log(ioe);
            retorno = false;
        }
        // Runs after either catch as well, so the document is closed on failure too.
        document.close();

        return retorno;
    }

    /**
     * SourceManager.instance() fails with a Throwable when the native library cannot be used; in
     * that case the error is logged, the manager is closed, and a download is tried.
     */
    void checkJTwain()
    {
        try
        {
            SourceManager sm = SourceManager.instance();
            log("Se ha encontrado dll JTwain, versión: " + sm.getJTwainDLLVersion());
        }
        catch (Throwable t)
        {
            try
            {
                log(t);
            }
            finally
            {
                // Closing sits in finally so it runs even if logging the throwable fails.
                SourceManager.closeSourceManager();
            }
            installJTwain();
            log("java.library.path=" + System.getProperty("java.library.path"));
            return;
        }
        SourceManager.closeSourceManager();
    }

    /**
     * Downloads the library named by DLL_NAME from DOWNLOAD_URL into user.home\JTwain; a missing
     * parameter or a name that resolves outside that folder stops it with only a log entry.
     */
    void installJTwain()
    {
        String sourceURL;
        File targetFile;

        File userDir = new File(System.getProperty("user.home") + "\\JTwain");
        if (!userDir.exists())
        {
            userDir.mkdir();
        }
        if (getParameter("DLL_NAME") == null)
        {
            log("El parámetro DLL_NAME no está establecido!");
            return;
        }

        if (getParameter("DOWNLOAD_URL") == null)
        {
            log("El parámetro DOWNLOAD_URL no está establecido!");
            return;
        }
        else
        {
            sourceURL = getParameter("DOWNLOAD_URL");
        }

        targetFile = new File(userDir.getPath(), getParameter("DLL_NAME"));
        // Rejects names such as ..\other.dll whose canonical path leaves the JTwain folder.
        if (!isInsideFolder(userDir, targetFile))
        {
            log("El parámetro DLL_NAME no es válido!");
            return;
        }

        log("Descargando desde " + sourceURL + " a " + targetFile);

        try
        {
            downloadFile(sourceURL, targetFile);
            // installedDLL is set only after a full download; on error it keeps its previous
            // value.
            installedDLL = targetFile.toString();
            log("La librería JTwain ha sido correctamente instalada en " + installedDLL);
        }
        catch (java.io.FileNotFoundException fe)
        {
            log(fe);
            log("La librería existente se ha cargada y usada por el JRE. ");
        }
        catch (IOException ioe)
        {
            log(ioe);
        }
    }

    /**
     * Compares canonical paths, so .. and links are resolved first; any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try
        {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator))
                base += File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Copies the URL's content to targetFile in 8192-byte chunks and shows the running byte total
     * in the status bar after each chunk.
     */
    private void downloadFile(String sourceURL, File targetFile) throws IOException
    {
        InputStream inputStream = new URL(sourceURL).openStream();
        showStatus("Conexión abierta, esperando transferencia ...");
        log("Conexión abierta, esperando transferencia ...");
        FileOutputStream outputStream;
        try
        {
            outputStream = new FileOutputStream(targetFile);
        }
        catch (IOException ioe)
        {
            inputStream.close();
            throw ioe;
        }

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        byte[] buffer = new byte[8192];
        try
        {
            in = new BufferedInputStream(inputStream, buffer.length);
            out = new BufferedOutputStream(outputStream, buffer.length);

            // An int total limits the shown count to about 2 GB, which is plenty for a library
            // file.
            int total = 0;
            int l = 0;
            while ((l = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, l);
                total += l;
                showStatus(total + " bytes transfered.");
            }
            log("Fichero descargado satisfactoriamente.");
        }
        finally
        {
            // Closing the buffered wrappers also closes the underlying URL and file streams and
            // flushes the last bytes to disk.
            in.close();
            out.close();
        }
    }

    /**
     * Navigates to TRAMITA_URL with &fichero= added: the PDF's name on success, or -1 otherwise;
     * for example, retorno 1 with archivoPDF abc.pdf adds &fichero=abc.pdf. The msg argument is
     * not used.
     */
    private void retornar(int retorno, String msg)
    {
        String url = getParameter(PARAM_TRAMITA_URL);
        String fichero;
        if (retorno == 1 && archivoPDF != null)
            fichero = archivoPDF.getName();
        else
            fichero = "-1";
        // Only & is appended, so TRAMITA_URL must already contain a query string for this to form
        // a valid parameter.
        url += "&fichero=" + fichero;
        try
        {
            log("Completo. Retorno(" + retorno + "). url: " + url);
            getAppletContext().showDocument(new URL(url));
        }
        catch (Exception e)
        {
            log(e.toString());
            JOptionPane.showMessageDialog(this, e.toString(), "Captura de documentos", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes a stack trace to the debug text area; it does nothing unless the DEBUG parameter is
     * set.
     */
    public void log(Throwable t)
    {
        if (getParameter(PARAM_DEBUG) == null)
            return;
        // The shared buffer is cleared first, so each entry holds only this throwable's trace.
        stringWriter.getBuffer().setLength(0);
        t.printStackTrace(printWriter);
        printWriter.flush();
        stringWriter.flush();
        message.append(stringWriter.getBuffer().toString() + "\n");
        // Moving the caret to the end keeps the newest entry scrolled into view.
        message.setCaretPosition(message.getDocument().getLength());
    }

    public void log(String str)
    {
        if (getParameter(PARAM_DEBUG) == null)
            return;
        message.append(str + "\n");
        message.setCaretPosition(message.getDocument().getLength());
    }

    /**
     * Reads the per-user properties; if the file cannot be read, it creates the folder and writes
     * the current, usually empty, properties, so later saves in scanNow have a file to replace.
     */
    private void loadProp()
    {
        try
        {
            InputStream in = new FileInputStream(System.getProperty("user.home") + "\\JTwain\\jtwain.properties");
            prop.load(in);
            in.close();
            log("Fichero de configuración cargado.");
        }
        catch (IOException ioe)
        {
            try
            {
                log("Fichero de configuración no encontrado.");
                new File(System.getProperty("user.home") + "\\JTwain").mkdirs();
                java.io.OutputStream out = new java.io.FileOutputStream(System.getProperty("user.home") + "\\JTwain\\jtwain.properties");
                prop.store(out, "JTwain properties file");
                out.close();
                log("Fichero de configuración creado.");
            }
            catch (IOException ioe2)
            {
                log(ioe2.toString());
            }
        }
    }
} // @jve:decl-index=0:visual-constraint="10,10"
