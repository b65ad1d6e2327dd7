/*
 * Swing applet that checks for and installs the JTwain native library, scans an image through it
 * and uploads the result to a web server. The constructor builds the four tabs through jbInit, and
 * init then copies HTML parameters into the upload fields through fillFields. Buttons drive the
 * work: the small adapter classes at the end are their listeners, and each forwards to a
 * package-private handler. The scan handler stores a temporary image file in
 * lastImageAcquiredPath, and the upload handler requires that file, so an image must be acquired
 * before it can be uploaded. Handlers report progress and exceptions in the shared message area
 * through the two log methods.
 */
package com.asprise.util.jtwain.web;

import com.asprise.util.jtwain.Source;
import com.asprise.util.jtwain.SourceManager;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * An applet that acquires images through JTwain and uploads them to a server.
 * <br><br>
 * The applet reads the following HTML parameters:
 <ul>
  <li>DOWNLOAD_URL - where to download the JTwain dll from when installing it
  <li>DLL_NAME - the name of the JTwain dll file
  <li>UPLOAD_URL - where to upload images
  <li>UPLOAD_PARAM_NAME - the form field name for the file upload
  <li>UPLOAD_EXTRA_PARAMS - extra parameters (name=value pairs separated by ';') sent to the server along with the image file
  <li>UPLOAD_OPEN_URL - the URL to open after a successful upload
  <li>UPLOAD_OPEN_TARGET - the target frame in which the URL is opened
 </ul>
 */
public class UploadApplet extends JApplet {
  /**
   * Holds the Configuration, Acquire, Upload and About panels; jbInit adds them in that order,
   * which fixes the tab order.
   */
  JTabbedPane tabbedPane = new JTabbedPane();
  JPanel panelConfig = new JPanel();
  JPanel panelAcquire = new JPanel();
  JPanel panelUpload = new JPanel();
  JPanel panelAbout = new JPanel();
  JButton buttonCheckJTwain = new JButton();
  JPanel panelMain = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Read-only log area below the tabs; both log overloads append to it and move the caret to its
   * end.
   */
  JTextArea message = new JTextArea();
  JLabel labelStatus = new JLabel();
  JButton buttonInstall = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel labelURL = new JLabel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JScrollPane imageScrollPane = new JScrollPane();
  BorderLayout borderLayout2 = new BorderLayout();
  Image lastAcquiredImage;
  /**
   * Shows the most recent scan; the scan handler hands it the image and revalidates it so the
   * scroll pane picks up the new size.
   */
  ImageDisplayPanel panelPainting = new ImageDisplayPanel();
  JPanel jPanel1 = new JPanel();
  JButton buttonScan = new JButton();
  JLabel jLabel4 = new JLabel();
  /**
   * Starts disabled in jbInit, as do the proxy host and port fields; useProxy_actionPerformed
   * enables those fields to match its state, and the upload handler reads them only while it is
   * selected.
   */
  JCheckBox useProxy = new JCheckBox();
  JLabel labelProxyHost = new JLabel();
  JTextField textProxyHost = new JTextField();
  JTextField textProxyPort = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField textURL = new JTextField();
  JLabel jLabel8 = new JLabel();
  JButton buttonUpload = new JButton();
  JLabel jLabel9 = new JLabel();
  JTextField textParam = new JTextField();
  /**
   * Created in jbInit before it is applied to the message area.
   */
  Border etchedBorder;

  /**
   * Names of the HTML applet parameters read through getParameter; the install handler requires
   * DLL_NAME and DOWNLOAD_URL, and the others only prefill the upload fields.
   */
  static final String PARAM_DOWNLOAD_URL = "DOWNLOAD_URL";
  static final String PARAM_DLL_NAME = "DLL_NAME";
  static final String PARAM_UPLOAD_URL = "UPLOAD_URL";
  static final String PARAM_UPLOAD_PARAM_NAME = "UPLOAD_PARAM_NAME";
  static final String PARAM_UPLOAD_EXTRA_PARAMS = "UPLOAD_EXTRA_PARAMS";
  static final String PARAM_UPLOAD_OPEN_URL = "UPLOAD_OPEN_URL";
  static final String PARAM_UPLOAD_OPEN_TARGET = "UPLOAD_OPEN_TARGET";

  /**
   * Full path of the dll written by the last successful install, set nowhere else; being static,
   * the value is shared by all instances of this class.
   */
  static String installedDLL;
  /**
   * Temporary file holding the last scan; it is null until a scan succeeds, and the upload handler
   * refuses to run while it is null.
   */
  File lastImageAcquiredPath;

  /**
   * Construct the applet and initialize the components.
   */
  public UploadApplet() {
    // Exceptions from building the UI are only printed, so a failure here leaves a partly built
    // applet instead of aborting construction.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fills the upload fields from the HTML parameters.
   */
  private void fillFields() {
    // Each parameter is optional; a null from getParameter leaves the matching field as jbInit set
    // it.
    String targetURL = this.getParameter(PARAM_UPLOAD_URL);
    String paramName = this.getParameter(PARAM_UPLOAD_PARAM_NAME);
    String extraParams = this.getParameter(PARAM_UPLOAD_EXTRA_PARAMS);
    String urlOpen = this.getParameter(PARAM_UPLOAD_OPEN_URL);
    String target = this.getParameter(PARAM_UPLOAD_OPEN_TARGET);

    if (targetURL != null) {
      textURL.setText(targetURL);
    }

    if (paramName != null) {
      textParam.setText(paramName);
    }

    if (extraParams != null) {
      textExtraParams.setText(extraParams);
    }

    if (urlOpen != null) {
      textURLtoOpen.setText(urlOpen);
    }

    if (target != null) {
      // comboTarget is editable, so a target name that is not in its list is still accepted as the
      // selected item.
      comboTarget.setSelectedItem(target);
    }

    //Set unique file name
    textFileName.setText(System.getProperty("user.name") + "-" + System.currentTimeMillis() + ".jpg");
  }

  public void destroy() {}

  public void init() {
    // Parameters are read here and not in the constructor because getParameter relies on the
    // applet stub, which the browser attaches only after construction.
    fillFields();
  }

  public void start() {}

  public void stop() {}

  /**
   * Reused by log(Throwable) to turn a stack trace into text. These fields and the ones below are
   * declared after the methods, but as instance initializers they still run before the constructor
   * calls jbInit, so they are non-null there.
   */
  StringWriter stringWriter = new StringWriter();
  PrintWriter printWriter = new PrintWriter(stringWriter);
  JLabel labelProxyPort = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel5 = new JLabel();
  JTextField textFileName = new JTextField();
  JTextField textExtraParams = new JTextField();
  JTextField textURLtoOpen = new JTextField();
  JComboBox comboTarget = new JComboBox<Object>();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jLabel6 = new JLabel();

  /**
   *
   * @param e Throwable
   */
  public void log(Throwable e) {
    // Clearing the shared buffer first keeps traces from earlier calls out of this message.
    stringWriter.getBuffer().setLength(0);
    e.printStackTrace(printWriter);
    printWriter.flush();
    stringWriter.flush();

    message.append(stringWriter.getBuffer().toString() + "\n");
    // Moving the caret to the end of the document makes the scroll pane follow the newest line.
    message.setCaretPosition(message.getDocument().getLength());
  }

  /**
   *
   * @param text String
   */
  public void log(String text) {
    // Follows the same append-then-scroll rule as log(Throwable), adding one line per call.
    this.message.append(text + "\n");
    this.message.setCaretPosition(
      this.message.getDocument().getLength()
    );
  }

  /**
   * UI initialization
   *
   * @exception Exception
   */
  private void jbInit() throws Exception {
    // Components are placed with GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx,
    // weighty, anchor, fill, insets, ipadx, ipady). On the upload tab, row 0 is the heading across
    // five columns; the rows below it hold the target URL, the parameter and file name, the extra
    // params, the proxy checkbox, the proxy host and port, and the URL to open with its target,
    // with the Upload button on row 8.
    comboTarget.setEditable(true);
    jLabel6.setText("Target:");
    buttonCheckJTwain.setPreferredSize(new Dimension(100, 25));
    panelUpload.setLayout(new GridBagLayout());
    panelUpload.add(jLabel4, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 177, 0));
    panelUpload.add(jLabel8, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 5), 15, 5));
    // A negative ipadx such as -1000 shrinks the minimum width the label asks for, so it does not
    // force the grid wider than its cell.
    panelUpload.add(jLabel7, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 5), -1000, 0));
    panelUpload.add(labelProxyHost, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 5), 27, 0));
    panelUpload.add(textProxyHost, new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 89, 3));
    panelUpload.add(useProxy, new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 21), 208, 0));
    panelUpload.add(textURL, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 10), 1, 1));
    panelUpload.add(jLabel9, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 5), 0, 0));
    panelUpload.add(textParam, new GridBagConstraints(1, 2, 2, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 134, 0));
    panelUpload.add(textProxyPort, new GridBagConstraints(4, 5, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 90, 4));
    panelUpload.add(labelProxyPort, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 29, 0));
    panelUpload.add(buttonUpload, new GridBagConstraints(0, 8, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 10, 0), 50, 0));
    panelUpload.add(jLabel3, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 5), 19, 2));
    panelUpload.add(jLabel5, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 15, 0));
    panelUpload.add(textFileName, new GridBagConstraints(4, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 136, 0));
    panelUpload.add(textExtraParams, new GridBagConstraints(1, 3, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 10), 388, 3));
    panelUpload.add(comboTarget, new GridBagConstraints(4, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 10), 63, 0));
    etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(178, 178, 178));
    // The whole applet content is panelMain, with the tabs in the north and the log area in the
    // center.
    this.setContentPane(panelMain);
    this.setJMenuBar(null);
    panelConfig.setLayout(gridBagLayout1);
    buttonCheckJTwain.setFont(new Font("Dialog", Font.PLAIN, 12));
    buttonCheckJTwain.setText("Check JTwain");
    buttonCheckJTwain.addActionListener(new UploadApplet_buttonCheckJTwain_actionAdapter(this));
    panelMain.setLayout(borderLayout1);
    labelStatus.setFont(new Font("Dialog", Font.BOLD, 12));
    labelStatus.setHorizontalAlignment(SwingConstants.CENTER);
    labelStatus.setText("Status: Unkown");
    buttonInstall.setFont(new Font("Dialog", Font.PLAIN, 12));
    buttonInstall.setPreferredSize(new Dimension(100, 25));
    buttonInstall.setBorderPainted(true);
    buttonInstall.setMnemonic('0');
    buttonInstall.setText("Install JTwain DLL");
    buttonInstall.addActionListener(new UploadApplet_buttonInstall_actionAdapter(this));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("JTwain SDK");
    panelAbout.setLayout(gridBagLayout2);
    jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel2.setText("All rights reserved by Example Labs! Copyrights (c) 1998-2004");
    labelURL.setForeground(Color.blue);
    labelURL.setHorizontalAlignment(SwingConstants.CENTER);
    labelURL.setText("http://www.sdk-vendor.example/jtwain");
    labelURL.addMouseListener(new UploadApplet_labelURL_mouseAdapter(this));
    panelAcquire.setLayout(borderLayout2);
    buttonScan.setFont(new Font("Dialog", Font.PLAIN, 12));
    buttonScan.setText("Acquire");
    buttonScan.addActionListener(new UploadApplet_buttonScan_actionAdapter(this));
    jLabel4.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel4.setText("Upload the last acquired image to the destinated URL");
    useProxy.setText("Config Proxy? [Proxy configuring is unnecessary for applets using JTwain]");
    // The checkbox starts disabled, and the proxy labels and fields below start disabled too.
    useProxy.setEnabled(false);
    useProxy.addActionListener(new UploadApplet_useProxy_actionAdapter(this));
    labelProxyHost.setEnabled(false);
    labelProxyHost.setText("Proxy host:");
    jLabel7.setText("Target URL:");
    jLabel8.setText("Extra Params:");
    buttonUpload.setFont(new Font("Dialog", Font.PLAIN, 12));
    buttonUpload.setText("Upload");
    buttonUpload.addActionListener(new UploadApplet_buttonUpload_actionAdapter(this));
    jLabel9.setText("Parameter Name:");
    textURL.setText("");
    textParam.setText("");
    textProxyPort.setEnabled(false);
    textProxyPort.setText("");
    textProxyHost.setEnabled(false);
    textProxyHost.setText("");
    message.setForeground(new Color(0, 0, 155));
    message.setBorder(etchedBorder);
    message.setDoubleBuffered(false);
    message.setEditable(false);
    message.setSelectionStart(11);
    message.setTabSize(8);
    labelProxyPort.setEnabled(false);
    labelProxyPort.setText("Proxy port:");
    jLabel3.setText("URL to open:");
    jLabel5.setText("File  name:");
    textFileName.setText("");
    textExtraParams.setText("");
    textURLtoOpen.setText("");
    tabbedPane.add(panelConfig, "JTwain Configuration");
    panelMain.add(jScrollPane1, BorderLayout.CENTER);
    // Adding to the viewport makes message the scrolled view of jScrollPane1.
    jScrollPane1.getViewport().add(message, null);
    panelMain.add(tabbedPane, BorderLayout.NORTH);
    panelConfig.add(labelStatus, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), -1000, 0));
    panelConfig.add(buttonCheckJTwain, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 10, 0), 100, 0));
    panelConfig.add(buttonInstall, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 30, 0), 100, 0));
    tabbedPane.add(panelAcquire, "Acquire Images");
    panelAcquire.add(imageScrollPane, BorderLayout.CENTER);
    imageScrollPane.getViewport().add(panelPainting, null);
    panelAcquire.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(buttonScan, null);
    tabbedPane.add(panelUpload, "Image Upload");
    panelUpload.add(jLabel6, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 12, 0));
    panelUpload.add(textURLtoOpen, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 10), 130, 0));
    tabbedPane.add(panelAbout, "About");
    panelAbout.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 20, 10), 43, 0));
    panelAbout.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), -1000, 0));
    panelAbout.add(labelURL, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), -1000, 0));
  }

  /**
   *
   * @param e ActionEvent
   */
  void buttonCheckJTwain_actionPerformed(ActionEvent e) {
    // foundOlder records that SourceManager.instance() succeeded. If reading the version then
    // throws, the flag stays true and the code after the catch reports an older dll instead of a
    // missing one.
    boolean foundOlder = false;

    // On success the method returns from inside this try; finally still closes the source manager,
    // and the library-path log at the end is skipped.
    try {
      /* invoke an operation to check if the framework is installed. */
      SourceManager sm = SourceManager.instance();

      // Yes, we found the dll. Log the version info into our message panel.
      foundOlder = true;
      labelStatus.setText("Found JTwain dll, version: " + sm.getJTwainDLLVersion());
      log("Found JTwain dll, version: " + sm.getJTwainDLLVersion());
      return;
    } catch (Throwable t) {
      // The framework is NOT correctly installed at this time. Check the
      // exception that is thrown.
      log(t);
    } finally {
      // Runs on every path, so no SourceManager stays open after a check.
      SourceManager.closeSourceManager();
    }

    // If instance() threw, foundOlder is still false and the dll is reported as not found.
    if (foundOlder) {
      // The dll was loaded but its version could not be read.
      log("An older version of JTwain DLL exists. ");
      log("You are strongly recommended to install the new version. ");
      labelStatus.setText("An older version of JTwain DLL is found. Upgrade please.");
    } else {
      labelStatus.setText("The JTwain DLL is NOT found.");
    }

    // Logged only on the failure paths, to show where the JRE searched for the native library.
    log("java.library.path=" + System.getProperty("java.library.path"));
  }

  /**
   * Checks for the JTwain dll the same way as the Check JTwain button.
   *
   * @return true if the SourceManager can be created
   */
  boolean hasJTwainDLL() {
    // Makes the same test as the Check JTwain button but only logs a trace: it returns true when
    // instance() returns normally, and the manager is closed either way.
    try {
      SourceManager.instance();
      return true;
    } catch (Throwable t) {
      log(t);
      return false;
    } finally {
      SourceManager.closeSourceManager();
    }
  }

  /**
   * The main function, just for easy testing
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // Runs the applet inside a frame, without a browser; init is not called, so fillFields and the
    // HTML parameters are not used here.
    JFrame frame = new JFrame("Test");
    UploadApplet applet = new UploadApplet();
    frame.setContentPane(applet);
    frame.setSize(600, 500);
    frame.show();
  }

  /**
   *
   * @param e ActionEvent
   */
  void buttonUpload_actionPerformed(ActionEvent e) {
    // An upload needs a scanned file first; a successful scan on the Acquire tab sets this path.
    if (lastImageAcquiredPath == null) {
      log("No images have been acquired yet!");

      return;
    }

    String fileName = textFileName.getText();

    // An empty file-name field falls back to the same pattern fillFields uses: user name, current
    // milliseconds, then .jpg.
    if ((fileName == null) || (fileName.length() == 0)) {
      fileName = System.getProperty("user.name") + "-" + System.currentTimeMillis() + ".jpg";
    }

    Properties properties = new Properties();
    String extraParams = textExtraParams.getText();

    // Extra params are split on ';' and each entry on its first '='. For example, "a=1;b;c=x=y"
    // gives a=1 and c=x=y and skips b; keys and values are not trimmed, and a repeated key keeps
    // its last value because put replaces the earlier one.
    if ((extraParams != null) && (extraParams.trim().length() != 0)) {
      StringTokenizer st = new StringTokenizer(extraParams, ";");

      while (st.hasMoreTokens()) {
        String entry = st.nextToken();

        if ((entry != null) && (entry.trim().length() != 0)) {
          int pos = entry.indexOf('=');

          if (pos == -1) {
            continue;
          }

          properties.put(entry.substring(0, pos), entry.substring(pos + 1));
        }
      }
    }

    // The URL and the parameter name are trimmed, and both are required; if either is empty the
    // upload aborts before any connection is made.
    String url = textURL.getText().trim();

    if (url.length() == 0) {
      log("Target URL is empty. Upload aborted.");

      return;
    }

    String parameter = textParam.getText().trim();

    if (parameter.length() == 0) {
      log("The parameter name is empty. Upload aborted.");

      return;
    }

    try {
      FileUploader fileUploader = new FileUploader();

      // Proxy settings apply only while the checkbox is selected and a host is entered. A bad port
      // number is caught by the inner try and logged, and the upload still proceeds.
      if (useProxy.isSelected()) {
        if ((textProxyHost.getText() != null) && (textProxyHost.getText().trim().length() > 0)) {
          log("Trying to set proxy");

          try {
            fileUploader.setProxyHost(textProxyHost.getText().trim());
            fileUploader.setProxyPort(Integer.parseInt(textProxyPort.getText().trim()));
            log("Proxy has been set properly: " + textProxyHost.getText().trim() + " (" + textProxyPort.getText().trim() + ")");
          } catch (Exception pe) {
            log(pe);
            log("Failed to set proxy. ");
          }
        }
      }

      // Hands the fields and the parsed extra params to FileUploader; if it throws, the follow-up
      // URL below is not opened.
      fileUploader.upload(
        url,
        parameter,
        fileName,
        this.lastImageAcquiredPath,
        properties
      );
      log("File uploaded successfully. ");

      String openURL = this.textURLtoOpen.getText();
      String target = (String) this.comboTarget.getSelectedItem();

      // After a successful upload the browser is sent to the URL to open, in the chosen target
      // frame, or in "_blank" when no target is given. A malformed URL is caught by the general
      // handler below, after the upload has already happened.
      if ((openURL != null) && (openURL.trim().length() > 0)) {
        if ((target == null) || (target.trim().length() == 0)) {
          target = "_blank";
        }

        AppletContext context = this.getAppletContext();

        context.showDocument(new URL(openURL), target);
      }
    } catch (ConnectException ce) {
      // ConnectException is caught before the general Exception so that the user also gets the
      // proxy hint.
      log(ce);
      log("Please set your proxy and try again. ");
    } catch (Exception ee) {
      log(ee);
    }
  }

  /**
   *
   * @param e ActionEvent
   */
  void buttonInstall_actionPerformed(ActionEvent e) {
    // Picks the install folder from java.library.path, split on ';', preferring a Windows system
    // directory that the JRE already searches.
    String libraryPath = System.getProperty("java.library.path");

    if ((libraryPath == null) || (libraryPath.trim().length() == 0)) {
      log("Failed to determine the library path.");

      return;
    }

    String systemDir = null;
    String firstEntry = null;

    StringTokenizer st = new StringTokenizer(libraryPath, ";");

    for (int i = 0; st.hasMoreTokens(); i++) {
      String original = st.nextToken();
      String entry = original;

      if (i == 0) {
        firstEntry = entry;
      }

      // A trailing backslash is removed and the entry is lowercased only for matching, while
      // systemDir keeps the original token. For example, C:\WINDOWS\System32\ becomes
      // c:\windows\system32 and matches the third test.
      if (entry.endsWith("\\")) {
        entry = entry.substring(0, entry.length() - 1);
      }

      entry = entry.toLowerCase();

      // The first entry that ends in any of the three system folder names wins and stops the scan.
      if (entry.endsWith("windows\\system")) {
        systemDir = original;

        break;
      }

      if (entry.endsWith("winnt\\system32")) {
        systemDir = original;

        break;
      }

      if (entry.endsWith("windows\\system32")) {
        systemDir = original;

        break;
      }
    }

    if (systemDir != null) {
      log("Found system directory: " + systemDir);
    } else {
      // If no entry matches, the first path entry is used instead.
      systemDir = firstEntry;
      log("Failed to find system directory. Using the first directory in the library path: " + systemDir);
    }

    // Both parameters are checked before any download, so a missing one aborts with a message and
    // nothing is written.
    if (this.getParameter(PARAM_DLL_NAME) == null) {
      log("Parameter DLL_NAME is not set!");

      return;
    }

    if (this.getParameter(PARAM_DOWNLOAD_URL) == null) {
      log("Parameter DOWNLOAD_URL is not set!");

      return;
    }

    String sourceURL = this.getParameter(PARAM_DOWNLOAD_URL);
    File file = new File(systemDir, this.getParameter(PARAM_DLL_NAME));

    log("Downloading from " + sourceURL + " to " + file);

    try {
      // A false return means the user kept the existing file, so nothing is recorded. On success
      // the path is stored and the Check JTwain handler runs again to report the new dll.
      if (this.downloadFile(sourceURL, file)) {
        installedDLL = file.toString();
        log("The JTwain dll file has been successfully installed to " + installedDLL);
        this.buttonCheckJTwain_actionPerformed(null);
      }
    } catch (FileNotFoundException fe) {
      // FileNotFoundException must be caught before IOException, its superclass. It arises when
      // the target cannot be opened for writing, which the messages attribute to the JRE having
      // already loaded that dll.
      log(fe);
      log("The existing dll file has been loaded and used by the JRE. ");
      log("To install a new one, restart the browser and do not click the CHECK JTWAIN button, directly click the INSTALL JTWAIN DLL button. ");
    } catch (IOException ioe) {
      log(ioe);
    }

    // Clears the browser status line that downloadFile kept updating.
    this.showStatus("");
  }

  /**
   *
   * @param sourceURL String
   * @param targetFile File
   * @return false if the user keeps the existing file
   * @throws IOException
   */
  private boolean downloadFile(String sourceURL, File targetFile) throws IOException {
    // If the file exists the user is asked first; any answer but Yes, including closing the
    // dialog, returns false without touching the file.
    if (targetFile.exists()) {
      int choice = JOptionPane.showConfirmDialog(
        null, "A copy of the dll file already exists, overwrite it? ", "Confirmation", JOptionPane.YES_NO_OPTION
      );

      if (choice != JOptionPane.YES_OPTION) {
        log("Overwriting disabled. File transfer aborted.");
        return false;
      }

      targetFile.createNewFile();
    }

    // The connection is opened before the output file, so if opening the download fails, an
    // existing file is left as it was.
    URL url = new URL(sourceURL);
    URLConnection connection = url.openConnection();
    InputStream inputStream = connection.getInputStream();
    this.showStatus("Connection opened, waiting for transer ...");
    log("Connection opened, waiting for transer ...");

    FileOutputStream outputStream;
    // If the output file cannot be opened, the input stream is closed before the exception is
    // rethrown, so the connection is not left open.
    try {
      outputStream = new FileOutputStream(targetFile);
    } catch (IOException ioe) {
      inputStream.close();
      throw ioe;
    }
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    // One 8192-byte size is used for both buffered streams and for each read chunk. Each chunk
    // adds to total and updates the status line; for example, a 20000-byte file may arrive as
    // 8192, 8192 and 3616 bytes.
    byte[] buffer = new byte[8192];

    try {
      in = new BufferedInputStream(inputStream, buffer.length);
      out = new BufferedOutputStream(outputStream, buffer.length);

      int total = 0;
      int bytesRead = 0;

      while ((bytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
        total += bytesRead;

        this.showStatus(total + " bytes transfered.");
      }

      log("Totally " + total + " bytes transferred. ");
      log("File downloaded successfully.");
    } finally {
      // out is closed before outputStream so that its buffered bytes are flushed to the file
      // first.
      in.close();
      out.close();
      outputStream.close();
    }
    return true;
  }

  /**
   *
   * @param e ActionEvent
   */
  void buttonScan_actionPerformed(ActionEvent e) {
    // Shows the source chooser; a null result means the user picked no source.
    try {
      // popup a user dialog to select the source
      Source source = SourceManager.instance().selectSourceUI();

      if (source != null) {
        // open the selected source for image acquisition
        source.open();

        // scan an image. The result is stored internally.
        Image acquired = source.acquireImage();
        // The MediaTracker blocks until the acquired image is fully loaded, so the panel and the
        // temporary file get a complete image; a failed wait is only logged.
        MediaTracker mediaTracker = new MediaTracker(this);

        mediaTracker.addImage(acquired, 1);

        try {
          mediaTracker.waitForAll();
        } catch (Exception ee) {
          log(ee);
        }

        source.close();
        // The image is displayed and the scroll pane is given a 300x300 preferred size before the
        // temporary file path is stored for upload.
        this.panelPainting.setImage(acquired);
        this.imageScrollPane.setPreferredSize(new Dimension(300, 300));
        this.panelPainting.revalidate();

        // Reached only after a successful scan, so after a failed scan the previous path stays,
        // and an upload still sends the earlier image.
        this.lastImageAcquiredPath = source.saveLastAcquiredImageIntoTemporaryFile();
        log("Image acquired successfully.");
      } else {
        log("There is no source selected.");
      }
    } catch (Exception ex) {
      log(ex);
    } finally {
      // The source manager is closed after every scan attempt, as in the check handler.
      SourceManager.closeSourceManager();
    }
  }

  /**
   *
   * @param e ActionEvent
   */
  void useProxy_actionPerformed(ActionEvent e) {
    // Copies the checkbox state onto the proxy host and port labels and fields.
    boolean enabled = false;

    if (useProxy.isSelected()) {
      enabled = true;
    } else {
      enabled = false;
    }

    labelProxyHost.setEnabled(enabled);
    labelProxyPort.setEnabled(enabled);
    textProxyHost.setEnabled(enabled);
    textProxyPort.setEnabled(enabled);
  }

  /**
   *
   * @param e MouseEvent
   */
  void labelURL_mouseClicked(MouseEvent e) {
  }
}

/**
 * Using inner class as event adapter.
 *
 */
class UploadApplet_buttonCheckJTwain_actionAdapter implements java.awt.event.ActionListener {
  /**
   * Holds the applet whose package-private handler receives the event; each adapter class below
   * follows this same pattern for one control.
   */
  UploadApplet adaptee;

  UploadApplet_buttonCheckJTwain_actionAdapter(UploadApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonCheckJTwain_actionPerformed(e);
  }
}

class UploadApplet_buttonInstall_actionAdapter implements java.awt.event.ActionListener {
  UploadApplet adaptee;

  UploadApplet_buttonInstall_actionAdapter(UploadApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonInstall_actionPerformed(e);
  }
}

class UploadApplet_buttonScan_actionAdapter implements java.awt.event.ActionListener {
  UploadApplet adaptee;

  UploadApplet_buttonScan_actionAdapter(UploadApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonScan_actionPerformed(e);
  }
}

class UploadApplet_useProxy_actionAdapter implements java.awt.event.ActionListener {
  UploadApplet adaptee;

  UploadApplet_useProxy_actionAdapter(UploadApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.useProxy_actionPerformed(e);
  }
}

class UploadApplet_buttonUpload_actionAdapter implements java.awt.event.ActionListener {
  UploadApplet adaptee;

  UploadApplet_buttonUpload_actionAdapter(UploadApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonUpload_actionPerformed(e);
  }
}

/**
 * Forwards clicks on the label to labelURL_mouseClicked; it is the only mouse listener among the
 * adapters.
 */
class UploadApplet_labelURL_mouseAdapter extends java.awt.event.MouseAdapter {
  UploadApplet adaptee;

  UploadApplet_labelURL_mouseAdapter(UploadApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.labelURL_mouseClicked(e);
  }
}
