/*
 * Program entry point that starts the desktop application in a fixed order: locale and logging
 * setup, a splash screen, the look and feel, loading the blog collection, then the maximised main
 * window. A failure in the logging setup or in loading data ends the process with status 1, while
 * a look-and-feel failure is only logged. The splash screen reports each stage and is disposed
 * only after the main frame is visible, so it stays up for the whole start-up.
 */
package com.asprise.blogcollector;

import com.asprise.util.ui.SplashScreen;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.LogManager;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Launcher {

    /**
     * This is the method to launch the program.
     * 
     * @param args
     */
    public static void main(String[] args) {
        // configure the logger
        try {
            // The US default locale is set before anything else, so every later formatter that
            // uses the default locale sees it; if log.properties cannot be read, the program exits
            // here before any window exists.
            Locale.setDefault(Locale.US);
            LogManager.getLogManager().readConfiguration(ResourceLoader.openResource("res/log.properties"));
        } catch (Exception e1) {
            e1.printStackTrace();
            System.exit(1);
        }

        // Starts as null because it is assigned inside the try; Java's definite-assignment rules
        // do not treat System.exit as ending the catch branch.
        BlogCollection manager = null;

        ResourceLoader.LOG.info("BlogCollector [Lite] 1.1");
        ResourceLoader.LOG.info("Launched on " + new Date());

        // icon image
        final Image iconImage = Toolkit.getDefaultToolkit().createImage(ResourceLoader.getIconUrl("icon.gif"));
        // create and show the splash screen
        SplashScreen mysplash = new SplashScreen(ResourceLoader.getIconUrl("screen.jpg"));
        mysplash.setProgramIcon(ResourceLoader.getIconUrl("icon.gif"));
        mysplash.setProgramTitle("BlogCollector [Lite] 1.1");
        mysplash.setStatusBarBackgroundColor(new Color(240, 240, 240));
        mysplash.splash();

        try {
            // use the JGoodies LAF
            UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
        } catch (Exception e) {
            ResourceLoader.LOG.log(Level.WARNING, "Failed to load LAF", e);
        }

        try {
            mysplash.showStatus("Loading data ...");
            manager = new BlogCollection();
            ResourceLoader.LOG.info("BlogManager: " + manager);
            ResourceLoader.LOG.info("Starting loading data");
            manager.loadBlogs();
            ResourceLoader.LOG.info("Data loaded successfully.");
        } catch (Exception e) {
            ResourceLoader.LOG.log(Level.WARNING, "Fatal error while loading data. System exits.", e);
            // The exception object itself is the dialog message, so the user sees its string form;
            // the process then exits without building the frame.
            JOptionPane.showMessageDialog(null, e, "Fatal Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        mysplash.showStatus("Creating user interfaces ...");
        /* Open the main window. */
        final BlogCollectorFrame frame = new BlogCollectorFrame(manager);
        frame.setIconImage(iconImage);
        // Closing the frame ends the JVM, and the frame opens maximised both horizontally and
        // vertically.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        mysplash.showStatus("Done.");
        frame.setVisible(true);
        // The splash is disposed only after setVisible, so there is no moment with neither window
        // on screen.
        mysplash.dispose();
    }

}
