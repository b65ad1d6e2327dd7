/*
 * Swing panel that edits four proxy system properties (host, port, username, password) and applies
 * them to the running JVM. The constructor builds the layout, copies the current property values
 * into the fields and enables the credential fields when a username is already set. Set writes the
 * fields back to the properties and installs or clears the default Authenticator. save and load
 * copy the same four properties to and from a Preferences node, and configureHttpClient reads them
 * to give a Commons HttpClient its proxy and credentials. getDialog wraps the panel in one cached
 * JDialog, which Set and Cancel close.
 */
package com.asprise.util.net;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * Proxy configuration UI.
 */
public class ProxySetupPanel extends JPanel {
    JLabel labelHost = new JLabel();
    JLabel labelPort = new JLabel();
    JCheckBox checkAuthentication = new JCheckBox();
    JLabel labelUsername = new JLabel();
    JLabel labelPassword = new JLabel();
    JTextField textUsername = new JTextField();
    JPasswordField textPassword = new JPasswordField();
    JTextField textHost = new JTextField();
    JTextField textPort = new JTextField();
    JPanel panelProxy = new JPanel();
    TitledBorder borderProxy;
    GridBagLayout layoutProxy = new GridBagLayout();
    JPanel panelAuth = new JPanel();
    TitledBorder borderAuth;
    GridBagLayout layoutAuth = new GridBagLayout();
    JPanel panelButtons = new JPanel();
    JButton buttonProxySet = new JButton();
    JButton buttonProxyCancel = new JButton();
    GridBagLayout layoutMain = new GridBagLayout();
    /**
     * Stays null until getDialog creates it. Set and Cancel dispose it only when it exists, so the
     * panel can also be placed in another container without a dialog.
     */
    JDialog dialog;

    /**
     * jbInit must run first so the fields are laid out and have listeners. enableAuthControls runs
     * last so the enabled state matches a checkbox that init may have ticked. Exceptions are
     * printed and swallowed, which can leave the panel only partly built.
     */
    public ProxySetupPanel() {
        try {
            jbInit();
            init();
            enableAuthControls(this.checkAuthentication.isSelected());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Missing properties default to "" so the fields show empty text rather than failing. The
     * checkbox is ticked only when the username is non-empty; a password alone does not tick it.
     * For example, main sets http.proxyUser to "Jack", so the box starts ticked.
     */
    private void init() {
        this.textHost.setText(System.getProperty(KEY_PROXY_HOST, ""));
        this.textPort.setText(System.getProperty(KEY_PROXY_PORT, ""));
        this.textUsername.setText(System.getProperty(KEY_PROXY_USERNAME, ""));
        this.textPassword.setText(System.getProperty(KEY_PROXY_PASSWORD, ""));

        if (this.textUsername.getText().length() > 0) {
            this.checkAuthentication.setSelected(true);
        }
    }

    /**
     * Enables or disables the username and password labels and fields together. The checkbox
     * itself stays enabled so the user can switch the fields back on.
     */
    private void enableAuthControls(boolean enable) {
        this.labelUsername.setEnabled(enable);
        this.labelPassword.setEnabled(enable);
        this.textUsername.setEnabled(enable);
        this.textPassword.setEnabled(enable);
    }

    /**
     * Builds a three-row grid with the proxy panel in row 0, the auth panel in row 1 and the
     * buttons in row 2. Only row 2 has weighty 1.0, so it takes any extra height. Each listener is
     * an adapter class that forwards to a package-private handler here.
     */
    void jbInit() throws Exception {
        borderProxy = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 178)), "Proxy Configuration");
        borderAuth = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "User Authentication");
        labelHost.setText("Proxy host");
        this.setLayout(layoutMain);
        labelPort.setText("Proxy port");
        checkAuthentication.setText("Authentication required");
        labelUsername.setText("Username");
        labelPassword.setText("Password");
        panelProxy.setBorder(borderProxy);
        panelProxy.setLayout(layoutProxy);
        textPort.setText("");
        textPort.setColumns(4);
        textHost.setText("");
        textHost.setColumns(20);
        panelAuth.setBorder(borderAuth);
        panelAuth.setLayout(layoutAuth);
        textPassword.setText("");
        panelButtons.setBorder(null);
        buttonProxySet.setText("Set");
        buttonProxyCancel.setText("Cancel");
        // The host field (weightx 1.0) and the port field (weightx 0.2) share any extra width in a
        // 1.0 : 0.2 ratio. If the panel grows by 60 pixels, the host field gains 50 and the port
        // field 10.
        panelProxy.add(textHost, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        panelProxy.add(labelHost, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 0), 0, 0));
        panelProxy.add(textPort, new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panelProxy.add(labelPort, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0), 0, 0));
        this.add(panelButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.VERTICAL, new Insets(15, 5, 10, 5), 0, 0));
        panelButtons.add(buttonProxySet, null);
        panelButtons.add(buttonProxyCancel, null);
        this.add(panelAuth, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));
        panelAuth.add(checkAuthentication, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        panelAuth.add(labelUsername, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // An ipadx of 120 adds 120 pixels to the minimum width of the password field. The username
        // field below uses the same value, so the two stay the same width.
        panelAuth.add(textPassword, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 120, 0));
        panelAuth.add(labelPassword, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        panelAuth.add(textUsername, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 120, 0));
        this.add(panelProxy, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        buttonProxySet.addActionListener(new ProxySetupPanel_buttonProxySet_actionAdapter(this));
        buttonProxyCancel.addActionListener(new ProxySetupPanel_buttonProxyCancel_actionAdapter(this));
        checkAuthentication.addActionListener(new ProxySetupPanel_checkAuthentication_actionAdapter(this));
    }

    /**
     * Default Authenticator installed by Set. It answers with the username and password array it
     * was given when it was built.
     */
    static class httpAuthenticateProxy extends Authenticator
    {
        String user;
        char[] password;

        final ProxySetupPanel panel;

        public httpAuthenticateProxy(ProxySetupPanel panel, String user, char[] password) {
            this.panel = panel;
            this.user = user;
            this.password = password;
        }

        protected PasswordAuthentication getPasswordAuthentication() {
            // Only proxy challenges get credentials. Server challenges receive null, so the proxy
            // login is never sent to the target site.
            if (getRequestorType() != RequestorType.PROXY) {
                return null;
            }
            return new PasswordAuthentication(user, password);
        }
    }

    /**
     * All four properties are written first, even when the box is unticked; the else branch then
     * blanks the username and password. getPassword returns a new char array on each call, so the
     * properties and the authenticator get separate copies.
     */
    void buttonProxySet_actionPerformed(ActionEvent e) {
        System.setProperty(KEY_PROXY_HOST, this.textHost.getText());
        System.setProperty(KEY_PROXY_PORT, this.textPort.getText());
        System.setProperty(KEY_PROXY_USERNAME, this.textUsername.getText());
        System.setProperty(KEY_PROXY_PASSWORD, new String(this.textPassword.getPassword()));

        // set authenticator
        if (this.checkAuthentication.isSelected()) {
            Authenticator.setDefault(new ProxySetupPanel.httpAuthenticateProxy(this,
                    this.textUsername.getText(),
                    this.textPassword.getPassword()));
        } else {
            // Removes any authenticator set by an earlier Set. Later proxy challenges then get no
            // credentials.
            Authenticator.setDefault(null);
            System.setProperty(KEY_PROXY_USERNAME, "");
            System.setProperty(KEY_PROXY_PASSWORD, "");
        }

        if (this.dialog != null) {
            this.dialog.dispose();
        }
    }

    /**
     * Stores the current property values under the same keys; unset properties are stored as "".
     */
    public static void save(Preferences node) {
        node.put(KEY_PROXY_HOST, System.getProperty(KEY_PROXY_HOST, ""));
        node.put(KEY_PROXY_PORT, System.getProperty(KEY_PROXY_PORT, ""));
        node.put(KEY_PROXY_USERNAME, System.getProperty(KEY_PROXY_USERNAME, ""));
        node.put(KEY_PROXY_PASSWORD, System.getProperty(KEY_PROXY_PASSWORD, ""));
    }

    /**
     * Every key becomes a set property, with absent entries set to "" rather than left unset. This
     * does not touch the Authenticator or an open panel; only a panel built afterwards shows the
     * loaded values.
     */
    public static void load(Preferences node) {
        System.setProperty(KEY_PROXY_HOST, node.get(KEY_PROXY_HOST, ""));
        System.setProperty(KEY_PROXY_PORT, node.get(KEY_PROXY_PORT, ""));
        System.setProperty(KEY_PROXY_USERNAME, node.get(KEY_PROXY_USERNAME, ""));
        System.setProperty(KEY_PROXY_PASSWORD, node.get(KEY_PROXY_PASSWORD, ""));
    }

    /**
     * <pre>
     * Feeds the proxy configuration to an HTTP client by reading the System properties.
     * </pre>
     */
    @SuppressWarnings("deprecation")
    public static void configureHttpClient(HttpClient httpClient) {
        // Only the system properties are read, so Set or load must run first for fields to take
        // effect here.
        String pHost = System.getProperty(KEY_PROXY_HOST);
        String pPort = System.getProperty(KEY_PROXY_PORT);
        String pUser = System.getProperty(KEY_PROXY_USERNAME);
        String pPassword = System.getProperty(KEY_PROXY_PASSWORD);

        // A blank or missing host leaves the client without a proxy and skips credentials
        // entirely.
        if (pHost != null && pHost.trim().length() > 0) {
            // an empty port is the default proxy port, as for http.proxyPort
            int port = (pPort == null || pPort.trim().length() == 0) ? 80 : Integer.parseInt(pPort.trim());
            httpClient.getHostConfiguration().setProxy(pHost, port);
            // Credentials are registered three ways: as plain credentials for the proxy host and
            // port, and as proxy credentials for the NTLM and basic schemes.
            if (pUser != null && pUser.trim().length() > 0) {
                httpClient.getState().setCredentials(new AuthScope(pHost, port), new UsernamePasswordCredentials(pUser, pPassword));
                //for NTLM
                String iUser = null, iDomain = null;
                // The domain is split off at the first '/', or at the first '\' when there is no
                // '/'. "lan\admin" gives domain "lan" and user "admin", and "a/b\c" gives domain
                // "a" and user "b\c". A name without a separator gets domain "".
                int indexSlash = pUser.indexOf('/');
                if (indexSlash == -1) {
                    indexSlash = pUser.indexOf('\\');
                }
                if (indexSlash != -1) {
                    iDomain = pUser.substring(0, indexSlash);
                    iUser = pUser.substring(indexSlash + 1);
                } else {
                    iUser = pUser;
                    iDomain = "";
                }
                // The proxy host is passed as the host argument of NTCredentials.
                NTCredentials creds = new NTCredentials(iUser, pPassword, pHost, iDomain);
                System.out.println("user = " + iUser + ", password = ****" + ", host = " + pHost + ", domain = " + iDomain);
                httpClient.getState().setProxyCredentials(new AuthScope(pHost, port, null, "ntlm"), creds);
                httpClient.getState().setProxyCredentials(new AuthScope(pHost, port, null, "basic"), new UsernamePasswordCredentials(pUser, pPassword));
            }
        }
    }

    /**
     * Keeps the credential fields in step with the checkbox each time it is toggled.
     */
    void checkAuthentication_actionPerformed(ActionEvent e) {
        enableAuthControls(this.checkAuthentication.isSelected());
    }

    /**
     * Closes the dialog without changing any property, so edits made in the fields are discarded.
     */
    void buttonProxyCancel_actionPerformed(ActionEvent e) {
        if (this.dialog != null) {
            this.dialog.dispose();
        }
    }

    /**
     * Only the first call creates the dialog; later calls return it and ignore their arguments.
     * The owner may be null, a Frame or a Dialog, and anything else throws. The caller must still
     * pack and show the dialog, as main does.
     */
    public JDialog getDialog(Object owner, String title, boolean modal) {
        if (this.dialog != null) {
            return this.dialog;
        }

        if (owner == null) {
            this.dialog = new JDialog((Frame) null, title, modal);
        } else if (owner instanceof Frame) {
            this.dialog = new JDialog((Frame) owner, title, modal);
        } else if (owner instanceof Dialog) {
            this.dialog = new JDialog((Dialog) owner, title, modal);
        } else {
            throw new RuntimeException("owner must be of Frame or Dialog!");
        }
        this.dialog.getContentPane().add(this);
        return this.dialog;
    }

    /**
     * Demo: the preset username makes the panel open with authentication ticked and the credential
     * fields enabled.
     */
    public static void main(String[] args) {
        System.setProperty(KEY_PROXY_USERNAME, "Jack");
        JDialog dialog = new ProxySetupPanel().getDialog(null, "title", false);
        dialog.pack();
        dialog.show();
    }

    /**
     * http.proxyHost and http.proxyPort are the standard JDK networking property names, so Set and
     * load also change the proxy used by java.net URL connections.
     */
    static final String KEY_PROXY_HOST = "http.proxyHost";
    static final String KEY_PROXY_PORT = "http.proxyPort";
    static final String KEY_PROXY_USERNAME = "http.proxyUser";
    static final String KEY_PROXY_PASSWORD = "http.proxyPassword";
}
