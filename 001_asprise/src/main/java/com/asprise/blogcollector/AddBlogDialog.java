/*
 * A Swing dialog for adding a blog. It takes a URL and a blog type, normalizes the URL through the
 * matching channel class and fetches the page or feed over HTTP to read its title. It then saves
 * the new channel and adds it to the owner's root. The Add, Cancel and Connection Setup buttons
 * reach addBlog, close and openProxySetup through separate action listener objects. Errors collect
 * in a message panel that starts hidden and appears, resizing the dialog, on the first message.
 */
package com.asprise.blogcollector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.InputStreamReader;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Add new blog dialog.
 */
public final class AddBlogDialog extends JDialog {
  public JPanel contentPanel = new JPanel();

  public JLabel urlLabel = new JLabel();

  public JTextField urlField = new JTextField();

  public JPanel inputPanel = new JPanel();

  public BorderLayout borderLayout = new BorderLayout();

  public JTextArea sampleText = new JTextArea();

  public GridBagLayout inputLayout = new GridBagLayout();

  public JPanel buttonPanel = new JPanel();

  public JButton addButton = new JButton();

  public JButton cancelButton = new JButton();

  public JPanel messagePanel = new JPanel();

  public JLabel messageLabel = new JLabel();

  public JScrollPane messageScroll = new JScrollPane();

  public JTextArea messageArea = new JTextArea();

  public JButton proxyButton = new JButton();

  /**
   * Supplies the root that new channels are added to, plus selectBlog and refreshAction, which are
   * used after a successful add.
   */
  public BlogCollectorFrame owner;

  public GridBagLayout messageLayout = new GridBagLayout();

  public JLabel blogTypeLabel = new JLabel();

  public JPanel typePanel = new JPanel();

  public JRadioButton msnRadio = new JRadioButton();

  public JRadioButton bloggerRadio = new JRadioButton();

  public JRadioButton rssRadio = new JRadioButton();

  /**
   * Keeps at most one type selected. None is selected at start, so addBlog asks for a type until
   * the user picks one.
   */
  public ButtonGroup typeGroup = new ButtonGroup();

  public FlowLayout typeLayout = new FlowLayout();

  public AddBlogDialog(BlogCollectorFrame frame, String title, boolean modal) {
    super(frame, title, modal);
    owner = frame;
    // pack runs while the message panel is still visible, so the first window size already leaves
    // room for it; hiding the panel afterwards does not shrink the window. Any setup exception is
    // only printed, and the dialog is still constructed.
    try {
      initComponents();
      pack();
      hideMessagePanel();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void hideMessagePanel() {
    messageArea.setEditable(false);
    messagePanel.setVisible(false);
  }

  private void initComponents() throws Exception {
    contentPanel.setLayout(borderLayout);
    urlLabel.setText("URL");
    urlField.setBackground(Color.white);
    urlField.setSelectionStart(11);
    urlField.setText("");
    inputPanel.setLayout(inputLayout);
    contentPanel.setDebugGraphicsOptions(0);
    sampleText.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    sampleText
        .setText(
          "Sample URL: "
          + "\nhttp://spaces.msn.com/members/USERNAME/ [MSN Spaces]"
          + "\nhttp://USERNAME.blogspot.com/ [Blogger]"
          + "\nhttp://YOUR WEB SITE/feed.rss [General RSS]");
    sampleText.setOpaque(false);
    sampleText.setEditable(false);
    addButton.setText("Add");
    addButton.addActionListener(new AddBlogAction(this));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new CancelAddBlogAction(this));
    messagePanel.setLayout(messageLayout);
    messageLabel.setText("Message");
    messageArea.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    messageArea.setForeground(Color.red);
    proxyButton.setText("Connection Setup");
    proxyButton.addActionListener(new ProxySetupAction(this));
    blogTypeLabel.setText("Blog type:");
    typePanel.setLayout(typeLayout);
    msnRadio.setText("MSN Spaces");
    bloggerRadio.setText("Blogger/Blogspot");
    rssRadio.setText("General RSS");
    getContentPane().add(contentPanel);
    // Rows: blog type spans 0-1, URL is row 2, sample text row 3, buttons row 4.
    inputPanel.add(urlLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
      GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    inputPanel.add(sampleText, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6,
        10, 0, 10), 0, 0));
    inputPanel.add(urlField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
        10, 0, 10), 0, 0));
    inputPanel.add(buttonPanel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0,
        10, 10), 0, 0));
    buttonPanel.add(addButton, null);
    buttonPanel.add(cancelButton, null);
    inputPanel.add(blogTypeLabel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    inputPanel.add(typePanel, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0,
        10), 0, 0));
    contentPanel.add(messagePanel, BorderLayout.CENTER);
    // NORTHEAST keeps the label level with the top of the message area.
    messagePanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    // The internal vertical padding of 60 gives the message area several lines of height even
    // while it is empty.
    messagePanel.add(messageScroll, new GridBagConstraints(1, 0, 1, 1, 1.0,
      0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
        10, 10, 0, 10), 0, 60));
    messageScroll.getViewport().add(messageArea, null);
    contentPanel.add(inputPanel, BorderLayout.NORTH);
    typePanel.add(msnRadio, null);
    typePanel.add(bloggerRadio, null);
    typePanel.add(rssRadio, null);
    typeGroup.add(msnRadio);
    typeGroup.add(bloggerRadio);
    typeGroup.add(rssRadio);
    // Row 1 of the message panel, below the scroll pane, so the connection setup button only shows
    // once the message panel does.
    messagePanel.add(proxyButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 8, 10, 12), 0, 0));
  }

  /**
   * Order matters here: the URL is resolved, then the title is fetched, then the channel is saved,
   * and only after a successful save is it added to the root. On any failure the method returns
   * early and the dialog stays open with the message shown.
   */
  public final void addBlog() {
    String urlFieldContent = urlField.getText().trim();
    String blogPageUrl = null;
    String blogFeedUrl = null;
    Channel blog = null;

    if (msnRadio.isSelected()) {
      blogPageUrl = MsnChannel.toMembersUrl(urlFieldContent);
      if (blogPageUrl == null) {
        showMessage("Invalid MSN Spaces URL: " + urlFieldContent);
        return;
      } else {
        blog = new MsnChannel(blogPageUrl, owner.root);
      }
    } else if (bloggerRadio.isSelected()) {
      blogPageUrl = BlogspotChannel.extractBlogspotUrl(urlFieldContent);
      if (blogPageUrl == null) {
        showMessage("Invalid Blogger URL: " + urlFieldContent);
        return;
      } else {
        blog = new BlogspotChannel(blogPageUrl, owner.root);
      }
    } else if (rssRadio.isSelected()) {
      // RSS feed URLs are taken as typed, with no normalization, and the title is read from the
      // feed itself rather than from a page URL.
      blogFeedUrl = urlFieldContent;
      blog = new RssBlog(blogFeedUrl, owner.root);
    } else {
      JOptionPane.showMessageDialog(this, "Please select the type of the blog!");
      return;
    }

    String blogTitle;
    // blogPageUrl is set only for the MSN and Blogger types, so the RSS type falls back to the
    // feed URL for both the fetch and the error text.
    if ((blogTitle = fetchTitle(blogPageUrl != null ? blogPageUrl : blogFeedUrl)) == null) {
      showMessage("Error: unable to find the blog title from: " + (blogPageUrl != null ? blogPageUrl : blogFeedUrl));
      return;
    }

    blog.title = blogTitle;
    try {
      blog.saveToFile();
    } catch (Exception exception) {
      showMessage("Failed to persist: " + exception.toString());
      return;
    }

    // The dialog is disposed before the entry is selected and the confirmation is asked for, so
    // the question is parented to the main frame.
    owner.root.addItem(blog);
    dispose();

    owner.selectBlog(blog);
    int result = JOptionPane.showConfirmDialog(
      owner,
      "Blog (" + blogTitle + ") has been added successfully. \n\nDo you want to synchronize it now?",
      "SUCCESS",
      JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION) {
      // A null event is passed because the refresh action is triggered here directly, not by a
      // component.
      owner.refreshAction.actionPerformed(null);
    }
  }

  /**
   * Returns null if the response status is not 200, if nothing can be read, or if any exception
   * occurs, and reports each case through showMessage. Otherwise it returns the text between the
   * first literal lowercase "<title>" and "</title>" found in one read of at most
   * URL_CHARS_TO_READ UTF-8 characters. For example, "<title>My Blog</title>" yields "My Blog". If
   * either tag is not found in that read, the URL itself becomes the title.
   */
  private String fetchTitle(String url) {
    String result = null;

    HttpClient client = new HttpClient();
    GetMethod method = null;
    try {
      method = new GetMethod(url);
      // Allows three retries, and the false flag keeps requests that were already fully sent from
      // being retried.
      method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));
      // Applies the saved proxy and connection settings, the same ones edited through
      // openProxySetup.
      com.asprise.util.net.ProxySetupPanel.configureHttpClient(client);
      int statusCode = client.executeMethod(method);
      if (statusCode != HttpStatus.SC_OK) {
        showMessage("Failed: " + method.getStatusLine());
        return null;
      }

      InputStreamReader httpReader = new InputStreamReader(method.getResponseBodyAsStream(), "utf-8");
      char[] buffer = new char[URL_CHARS_TO_READ];
      if (httpReader.read(buffer) == -1) {
        showMessage("Failed to read: " + url);
        return null;
      }
      String responseBody = new String(buffer);
      int start = -1;
      int end = -1;
      if ((start = responseBody.indexOf("<title>")) != -1
          && (end = responseBody.indexOf("</title>")) != -1) {
        result = responseBody.substring(start + "<title>".length(), end);
      } else {
        result = url;
      }
    } catch (Exception ex) {
      showMessage(ex.toString());
    } finally {
      // The connection is released on every path, including the early returns and exceptions.
      if (method != null) {
        method.releaseConnection();
      }
    }

    return result;
  }

  /**
   * Each message is appended on its own line, and the caret moves to the end so the scroll pane
   * follows the latest message. Only the first message makes the panel visible and repacks; later
   * ones reuse the existing size.
   */
  private void showMessage(String message) {
    messageArea.append(message);
    messageArea.append("\n");
    messageArea.select(messageArea.getDocument().getLength(),
      messageArea.getDocument().getLength());
    if (!messagePanel.isVisible()) {
      messagePanel.setVisible(true);
      pack();
    }
  }

  public final void close() {
    dispose();
  }

  /**
   * Loads the stored preferences into the proxy panel before showing it. The dialog is modal, so
   * show blocks until it is closed, and the settings are then saved back however the dialog was
   * closed.
   */
  public final void openProxySetup() {
    com.asprise.util.net.ProxySetupPanel.load(BlogCollectorFrame.prefs);
    JDialog dialog = new com.asprise.util.net.ProxySetupPanel().getDialog(owner, "Proxy Setup", true);
    dialog.pack();
    com.asprise.util.ui.PositionUtility.centerWindow(dialog, owner);
    dialog.show();
    com.asprise.util.net.ProxySetupPanel.save(BlogCollectorFrame.prefs);
  }

  //
  // Constants: size management:
  //
  private static final int URL_CHARS_TO_READ = 512;
}
