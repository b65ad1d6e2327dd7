package com.asprise.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Authenticator;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.junit.After;
import org.junit.Test;

public class ProxySetupPanelTest {

    final Properties saved = (Properties) System.getProperties().clone();

    @After
    public void restoreProperties() {
        System.setProperties(saved);
        Authenticator.setDefault(null);
    }

    @Test
    public void dialogSetsPropertiesThatSaveLoadAndConfigureHttpClient() throws Exception {
        System.setProperty(ProxySetupPanel.KEY_PROXY_USERNAME, "Jack");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ProxySetupPanel panel = new ProxySetupPanel();
                assertEquals("Jack", panel.textUsername.getText());
                assertTrue(panel.checkAuthentication.isSelected());
                JDialog dialog = panel.getDialog(null, "Proxy", false);
                dialog.pack();
                dialog.setVisible(true);
                panel.textHost.setText("127.0.0.1");
                panel.textPort.setText("3128");
                panel.textUsername.setText("DOMAIN\\jack");
                panel.textPassword.setText("secret");
                panel.buttonProxySet.doClick();
                assertFalse(dialog.isDisplayable());
            }
        });
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals("3128", System.getProperty("http.proxyPort"));
        assertNull(Authenticator.requestPasswordAuthentication("blog.example", null, 80, "http", "", "basic", null,
                Authenticator.RequestorType.SERVER));

        Preferences node = Preferences.userRoot().node("/com/asprise/util/net/test");
        ProxySetupPanel.save(node);
        System.setProperty("http.proxyHost", "elsewhere");
        ProxySetupPanel.load(node);
        node.removeNode();
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals("secret", System.getProperty("http.proxyPassword"));

        HttpClient client = new HttpClient();
        ProxySetupPanel.configureHttpClient(client);
        assertEquals("127.0.0.1", client.getHostConfiguration().getProxyHost());
        assertEquals(3128, client.getHostConfiguration().getProxyPort());
        NTCredentials nt = (NTCredentials) client.getState().getProxyCredentials(
                new AuthScope("127.0.0.1", 3128, null, "ntlm"));
        assertEquals("jack", nt.getUserName());
        assertEquals("DOMAIN", nt.getDomain());
        assertNull(client.getState().getCredentials(new AuthScope("blog.example", 80)));
        assertEquals("DOMAIN\\jack", ((UsernamePasswordCredentials) client.getState().getProxyCredentials(
                new AuthScope("127.0.0.1", 3128, null, "basic"))).getUserName());

        System.setProperty("http.proxyPort", "");
        client = new HttpClient();
        ProxySetupPanel.configureHttpClient(client);
        assertEquals(80, client.getHostConfiguration().getProxyPort());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ProxySetupPanel panel = new ProxySetupPanel();
                panel.checkAuthentication.doClick();
                panel.buttonProxySet.doClick();
            }
        });
        assertNull(Authenticator.getDefault());
        assertEquals("", System.getProperty("http.proxyUser"));

        System.setProperty("http.proxyHost", "");
        client = new HttpClient();
        ProxySetupPanel.configureHttpClient(client);
        assertNull(client.getHostConfiguration().getProxyHost());
    }
}
