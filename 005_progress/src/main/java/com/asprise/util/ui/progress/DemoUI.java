/*
 * Builds a window for trying ProgressDialog options: a look-and-feel chooser, option checkboxes,
 * an optional width and height, a Start button and a log area. The listener classes are given the
 * frame and call back into its public methods. startCounting copies the current choices into a new
 * dialog and counts to 10 on a worker thread, optionally with five-step sub-tasks per number,
 * appending each step to the log.
 */
package com.asprise.util.ui.progress;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Demo window of {@link ProgressDialog}: pick a look and feel and the dialog's options, then
 * start counting to 10 under a progress dialog.
 */
public class DemoUI extends JFrame {

    /**
     * Combo box index i names lookAndFeels[i], because the items are added in array order.
     */
    UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
    JComboBox lookAndFeelBox = new JComboBox();

    JCheckBox cancellableBox = new JCheckBox("Cancellable", true);
    JCheckBox subTaskBox = new JCheckBox("Sub-tasks");
    JCheckBox timeLeftBox = new JCheckBox("Display time left", true);
    JCheckBox percentageBox = new JCheckBox("Display percentage");
    JCheckBox animationBox = new JCheckBox("Show animation");
    JCheckBox modalBox = new JCheckBox("Modal", true);

    /**
     * While this box is unchecked the width and height fields are disabled and ignored.
     */
    JCheckBox sizeBox = new JCheckBox("Prefered size");
    JTextField widthField = new JTextField("400", 4);
    JTextField heightField = new JTextField("160", 4);

    JButton startButton = new JButton("Start");
    JTextArea logArea = new JTextArea();

    public DemoUI() {
        super("Progress Dialog Demo");
        // The entry whose class name matches the look and feel in use is preselected.
        for (int i = 0; i < lookAndFeels.length; i++) {
            lookAndFeelBox.addItem(lookAndFeels[i].getName());
            if (lookAndFeels[i].getClassName().equals(UIManager.getLookAndFeel().getClass().getName())) {
                lookAndFeelBox.setSelectedIndex(i);
            }
        }
        // The listeners are attached after the items are added and preselected, so building the
        // list never triggers onLookAndFeelChanged.
        lookAndFeelBox.addItemListener(new LookAndFeelItemListener(this));
        sizeBox.addItemListener(new SizeFieldsItemListener(this));
        startButton.addActionListener(new StartCountingActionListener(this));

        JPanel options = new JPanel(new GridLayout(0, 2));
        JCheckBox[] boxes = {cancellableBox, subTaskBox, timeLeftBox, percentageBox, animationBox, modalBox};
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].addActionListener(new NoOpActionListener(this));
            options.add(boxes[i]);
        }
        JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sizePanel.add(sizeBox);
        sizePanel.add(widthField);
        sizePanel.add(new JLabel("x"));
        sizePanel.add(heightField);
        options.add(sizePanel);
        // Sets the fields' starting state from the unchecked box, so they start disabled.
        updateSizeFields();

        JPanel top = new JPanel(new BorderLayout());
        JPanel lookAndFeelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lookAndFeelPanel.add(new JLabel("Look and feel:"));
        lookAndFeelPanel.add(lookAndFeelBox);
        top.add(lookAndFeelPanel, BorderLayout.NORTH);
        top.add(options, BorderLayout.CENTER);
        top.add(startButton, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(logArea), BorderLayout.CENTER);
        setSize(520, 420);
        // Closing this frame ends the JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Applies the chosen look and feel. Called for the deselected item and for the selected one;
     * only a change is applied, after the combo box has finished handling its event.
     */
    public void onLookAndFeelChanged() {
        // Deferring the work means the index is read after the combo box has settled. The deselect
        // and select events then both see the final choice, and the equality check turns the
        // second one into a no-op.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String className = lookAndFeels[lookAndFeelBox.getSelectedIndex()].getClassName();
                    if (className.equals(UIManager.getLookAndFeel().getClass().getName())) {
                        return;
                    }
                    try {
                        UIManager.setLookAndFeel(className);
                        // Without this, components already built keep their old look.
                        SwingUtilities.updateComponentTreeUI(DemoUI.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
                                  );
    }

    /**
     * The width and height fields are editable only while "Prefered size" is checked.
     */
    public void updateSizeFields() {
        widthField.setEnabled(sizeBox.isSelected());
        heightField.setEnabled(sizeBox.isSelected());
    }

    /**
     * Counts to 10 on a new thread under a progress dialog with the chosen options.
     */
    public void startCounting() {
        // A new dialog is made on each Start, with options copied from the boxes as they stand
        // now.
        final ProgressDialog progressDialog = new ProgressDialog(this, "Progress");
        progressDialog.displayTimeLeft = timeLeftBox.isSelected();
        progressDialog.displayPercentageInProgressBar = percentageBox.isSelected();
        progressDialog.showAnimation = animationBox.isSelected();
        progressDialog.modal = modalBox.isSelected();
        if (sizeBox.isSelected()) {
            // Text that is not a number throws NumberFormatException here, before any thread
            // starts, so nothing is counted.
            progressDialog.preferedSize = new Dimension(Integer.parseInt(widthField.getText().trim()),
                                                        Integer.parseInt(heightField.getText().trim()));
        }
        // The checkbox states are captured here at click time, so changes made during the count
        // have no effect.
        final boolean cancellable = cancellableBox.isSelected();
        final boolean subTasks = subTaskBox.isSelected();

        // The sleeps run on this thread rather than the event thread, so the window stays
        // responsive during the count.
        new Thread() {
            public void run() {
                final int range = 10;
                // Ten steps of 500 ms take about 5 s. With sub-tasks each step adds 5 x 100 ms,
                // about 10 s in all.
                progressDialog.beginTask("Number Counting", range, cancellable);
                try {
                    for (int i = 0; i < range; i++) {
                        // Cancel is checked once per number, so a cancel during a step takes
                        // effect at the start of the next one.
                        if (progressDialog.isCanceled()) {
                            logArea.append("CANCELED.\n\n");
                            break;
                        }
                        logArea.append(i + " of " + range + "\n");
                        if (subTasks) {
                            // Each sub-task is five units, one reported every 100 ms, then
                            // finished before the outer step advances.
                            progressDialog.beginSubTask("Counting #" + i, 5);
                            for (int j = 0; j < 5; j++) {
                                progressDialog.subWorked(1);
                                Thread.sleep(100);
                            }
                            progressDialog.subFinished();
                        }
                        // The outer bar advances one unit per number, reaching 10 if nothing
                        // cancels.
                        progressDialog.worked(1);
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void main(String[] args) {
        DemoUI demoUI = new DemoUI();
        WindowCentering.centerWindow(demoUI, null);
        demoUI.setVisible(true);
    }
}
