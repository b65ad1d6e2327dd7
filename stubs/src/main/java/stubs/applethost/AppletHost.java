/*
 * Stand-in for a browser's applet plug-in (which can't be had here).
 * Creates the applet, gives it an AppletStub with the HTML parameters from the command line and an
 * AppletContext whose showDocument logs the URL and target and requests the URL, puts it in a
 * JFrame, then calls init and start.
 *
 * Usage: java stubs.applethost.AppletHost APPLET_CLASS [NAME=VALUE ...]
 * The code base and document base are the URL given by -Dapplethost.codebase (default: the
 * working folder), e.g. the upload server's http://127.0.0.1:PORT/.
 */
package stubs.applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {
    final Applet applet;
    final Map<String, String> params;
    final Map<String, InputStream> streams = new HashMap<>();
    final PrintStream log;
    JFrame frame;

    public AppletHost(Applet applet, Map<String, String> params, PrintStream log) {
        this.applet = applet;
        this.params = params;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        new AppletHost(applet, params, System.out).start().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /** Puts the applet in a frame, calls init and start, and shows the frame. */
    public JFrame start() {
        applet.setStub(this);
        frame = new JFrame(applet.getClass().getName());
        frame.add(applet);
        applet.init();
        applet.start();
        frame.setSize(Math.max(applet.getWidth(), 640), Math.max(applet.getHeight(), 480));
        frame.setVisible(true);
        return frame;
    }

    /** Calls stop and destroy and closes the frame. */
    public void close() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    // AppletStub

    public boolean isActive() {
        return frame != null && frame.isDisplayable();
    }

    public URL getDocumentBase() {
        return getCodeBase();
    }

    public URL getCodeBase() {
        try {
            String base = System.getProperty("applethost.codebase");
            return base != null ? new URL(base) : new File(".").getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getParameter(String name) {
        return params.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /** Logs the URL and target, then requests the URL and logs the reply's status. */
    public void showDocument(URL url, String target) {
        log.println("showDocument " + url + " target=" + target);
        try {
            URLConnection conn = url.openConnection();
            if (conn instanceof HttpURLConnection) {
                log.println("showDocument reply: " + ((HttpURLConnection) conn).getResponseCode());
            } else {
                try (InputStream in = conn.getInputStream()) {
                    log.println("showDocument read " + in.readAllBytes().length + " bytes");
                }
            }
        } catch (Exception e) {
            log.println("showDocument failed: " + e);
        }
    }

    public void showStatus(String status) {
        log.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
