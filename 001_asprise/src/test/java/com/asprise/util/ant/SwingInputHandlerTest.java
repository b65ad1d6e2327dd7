package com.asprise.util.ant;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Input;
import org.junit.Test;

public class SwingInputHandlerTest {

    static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types each answer into the next input dialog and presses OK; records the prompts. */
    static Thread answer(final String[] answers, final List prompts) {
        Thread t = new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < answers.length; i++) {
                        final JDialog dialog = waitForDialog();
                        final String text = answers[i];
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                prompts.add(((JOptionPane) find(dialog, JOptionPane.class)).getMessage());
                                ((JTextField) find(dialog, JTextField.class)).setText(text);
                                ((JButton) find(dialog, JButton.class)).doClick();
                            }
                        });
                        while (dialog.isShowing()) {
                            Thread.sleep(20);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    static JDialog waitForDialog() throws InterruptedException {
        for (int n = 0; n < 500; n++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof JDialog && windows[i].isShowing()
                        && find((JDialog) windows[i], JTextField.class) != null) {
                    return (JDialog) windows[i];
                }
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("no input dialog");
    }

    @Test(timeout = 30000)
    public void antInputTaskAsksUntilTheAnswerIsValid() throws Exception {
        Project project = new Project();
        project.init();
        project.setInputHandler(new SwingInputHandler());
        Input input = new Input();
        input.setProject(project);
        input.setMessage("Continue?");
        input.setValidargs("y,n");
        input.setAddproperty("answer");
        List prompts = new ArrayList();
        Thread driver = answer(new String[] { "maybe", "y" }, prompts);
        input.execute();
        driver.join(5000);
        assertEquals("y", project.getProperty("answer"));
        assertEquals(2, prompts.size());
        assertEquals("Continue?(y,n)", prompts.get(0));
    }
}
