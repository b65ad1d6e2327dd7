/*
 * Drives an Ant Input task through SwingInputHandler with no person at the keyboard. A background
 * thread finds each input dialog as it shows, records its prompt, types the next prepared answer
 * and clicks the button. The thread and the test share the prompts list: its size picks the answer
 * to type and stops the thread once every answer has been used.
 */
package com.asprise.util.ant;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Input;
import org.junit.Test;

public class SwingInputHandlerTest {

    /**
     * Searches the component tree depth-first in child index order and returns the first component
     * of the given type, or null when there is none, so the first JButton found is the one
     * clicked.
     */
    static Component find(Container c, Class type) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            Component found = type.isInstance(child) ? child
                    : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types the answers into the input dialogs as they show, pressing OK; records the prompts. */
    static void answer(final String[] answers, final List prompts) {
        Thread t = new Thread() {
            public void run() {
                try {
                    // Polls every 20 ms and gives up after 1000 polls, about 20 seconds, or as
                    // soon as every answer has been typed.
                    for (int n = 0; n < 1000 && prompts.size() < answers.length; n++) {
                        Thread.sleep(20);
                        Window[] windows = Window.getWindows();
                        for (int i = 0; i < windows.length; i++) {
                            final Window w = windows[i];
                            // Any showing window that holds a text field is taken as the input
                            // dialog.
                            if (w.isShowing() && find(w, JTextField.class) != null) {
                                // Swing components are touched only on the event dispatch thread.
                                // invokeAndWait also holds the loop until the click is done, so
                                // the same dialog is not answered twice.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        // After the add, prompts.size() - 1 indexes this prompt's
                                        // answer: 0 for the first dialog, 1 for the second.
                                        prompts.add(((JOptionPane) find(w, JOptionPane.class)).getMessage());
                                        ((JTextField) find(w, JTextField.class)).setText(answers[prompts.size() - 1]);
                                        ((JButton) find(w, JButton.class)).doClick();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A daemon thread still polling cannot keep the JVM alive after the test ends.
        t.setDaemon(true);
        t.start();
    }

    /**
     * The timeout ends the test if a dialog is never answered and execute blocks.
     */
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
        // The answerer must start before execute, which does not return until a valid answer is
        // given.
        answer(new String[] { "maybe", "y" }, prompts);
        input.execute();
        assertEquals("y", project.getProperty("answer"));
        // "maybe" is not among y,n, so the task asks again and the second dialog takes "y"; two
        // recorded prompts show the question was asked twice.
        assertEquals(2, prompts.size());
        // The prompt shows the message followed by the valid answers in parentheses.
        assertEquals("Continue?(y,n)", prompts.get(0));
    }
}
