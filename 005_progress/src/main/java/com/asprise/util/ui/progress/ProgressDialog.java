package com.asprise.util.ui.progress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Progress dialog that shows the estimated remaining time based on past progress.
 * Sub-tasks can be grouped under the main task.
 */
public class ProgressDialog {

    /**
     * These counters and names are written by the calling thread and read by the runnables below
     * on the event thread.
     */
    private int totalWork;
    private int subTotalWork;

    private int workedAmount, subWorkedAmount;
    private String taskName, subTaskName;

    private volatile boolean canceled;

    private Component parentComponent;
    private String dialogTitle;

    private JDialog dialog;

    private JLabel taskLabel, subTaskLabel, copyrightLabel, timeLeftLabel;
    private JProgressBar taskBar, subTaskBar;
    private JButton cancelButton;


    private JPanel contentPanel = new JPanel();
    private long startTime;

    /**
     * Whether the current task shows a cancel button
     */
    public boolean cancellable;

    /**
     * Amount of time (millis second) to decide whether to pop up a dialog
     * (default: 500ms = 0.5 seconds)
     */
    public long millisToDecideToPopup = 500;
    /**
     * Minimum estimated remaining time (millis second) for the dialog to pop up
     * (default: 1000ms = 1 second)
     */
    public long millisToPopup = 1000;

    /**
     * Display percentage in the progress bar (default: false)
     */
    public boolean displayPercentageInProgressBar = false;


    /**
     * Display time estimate in the dialog (default: true)
     */
    public boolean displayTimeLeft = true;

    /**
     * Show animation (default: false)
     */
    public boolean showAnimation = false;

    /**
     * Prefered size for the progress dialog
     */
    public Dimension preferedSize;

    /**
     * True for a modal dialog (default: true)
     */
    public boolean modal = true;

    /**
     * Optional component to be added to the top of the container
     */
    public Component topComponent;


    /**
     * Whether the progress dialog is shown
     */
    private boolean popupShown = false;


    public ProgressDialog() {
        this(null);
    }

    public ProgressDialog(Component parentComponent) {
        this(parentComponent, "Progress");
    }

    public ProgressDialog(Component parentComponent, String dialogTitle) {
        this.contentPanel.setLayout(new GridBagLayout());
        this.parentComponent = parentComponent;
        this.dialogTitle = dialogTitle;

        this.taskBar = new JProgressBar();
        this.subTaskBar = new JProgressBar();

        this.taskLabel = new JLabel(" ");
        this.timeLeftLabel = new JLabel(" ");
        this.subTaskLabel = new JLabel(" ");
        copyrightLabel = new JLabel("All rights reserved (c) 2005 - http://vendor.example/");
        copyrightLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
        copyrightLabel.setForeground(Color.blue);
        copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        copyrightLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        copyrightLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    try {
                        BrowserLauncher.open("http://vendor.example/?id=prog");
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }
                                        );
        this.cancelButton = new JButton("Cancel");

        cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancelling only sets the flag and closes the dialog. The running task must
                    // poll isCanceled() to stop.
                    setCanceled(true);
                    // Disable the cancel button so that the user can not re-cancel it
                    cancelButton.setEnabled(false);
                }
            }
                                      );

        // Row 0 is left free for topComponent, which beginTask places at gridy 0.
        this.contentPanel.add(taskLabel, new GridBagConstraints(
                                              0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(5, 10, 0, 10), 0, 0)
                             );
        this.contentPanel.add(taskBar, new GridBagConstraints(
                                           0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 40, 0)
                             );
        // The negative top inset pulls the time label up under the bar, offsetting the bar's
        // 10-pixel bottom inset.
        this.contentPanel.add(timeLeftLabel, new GridBagConstraints(
                                                 0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL, new Insets(-10, 10, 10, 10), 0, 0)
                             );
        this.contentPanel.add(cancelButton, new GridBagConstraints(
                                                0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0)
                             );
        this.taskLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        this.timeLeftLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
    }

    private void createDialog() {
        Frame parentFrame = JOptionPane.getFrameForComponent(parentComponent);
        // The dialog is created non-modal. Modality is applied in showDialog just before it
        // becomes visible.
        this.dialog = new JDialog(parentFrame, dialogTitle, false);
        // The window's close button does nothing. Only cancel, finish or reaching totalWork
        // disposes the dialog.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());
        if (showAnimation) {
            ImageIcon anim = new ImageIcon(ResourceAnchor.class.getResource("icon/filecopy.gif"));

            JLabel animLabel = new JLabel(anim);
            dialog.getContentPane().add(animLabel, BorderLayout.NORTH);
        }

        dialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(copyrightLabel, BorderLayout.SOUTH);
    }

    /**
     * Ensures the dialog is rectangular and big enough
     */
    private void packDialog() {
        dialog.pack();

        Dimension size = dialog.getPreferredSize();
        // A dialog narrower than twice its height is widened to 2.3 × its height. For example, a
        // 150 × 100 preferred size becomes 230 × 100.
        if (size.width < size.height * 2) {
            dialog.setSize((int) (size.height * 2.3), size.height);
            dialog.validate();
        }
    }

    /**
     * Shows the dialog unconditionally
     */
    private void showDialog() {
        popupShown = true;
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // An explicit preferedSize replaces packing and the minimum-width rule.
                    if (preferedSize != null) {
                        dialog.setSize(preferedSize);
                    } else {
                        packDialog();
                    }

                    // Because this runs inside invokeLater, a modal setVisible blocks the event
                    // thread's handling here, not the worker thread reporting progress.
                    dialog.setModal(modal);

                    WindowCentering.centerWindow(dialog, JOptionPane.getFrameForComponent(parentComponent));

                    dialog.setVisible(true);
                }
            }
                                  );
    }

    /**
     * Begins the main task.
     *
     * @param totalWork the total number of increments of the task. If this number cannot be determined, use -1.
     * @param cancellable true if this task can be cancelled; false otherwise.
     */
    public void beginTask(final String name, final int totalWork, boolean cancellable) {
        setTaskName(name);

        this.startTime = System.currentTimeMillis();
        this.totalWork = totalWork;

        this.cancellable = cancellable;
        if (totalWork < 0) {
            taskBar.setIndeterminate(true);
        } else {
            taskBar.setIndeterminate(false);
        }

        // The layout is adjusted on the calling thread before the dialog is created on the event
        // thread.
        if (!cancellable) {
            contentPanel.remove(cancelButton);
        }

        // The remaining-time label is dropped when no total is known, or a zero total is given,
        // since no estimate can be made.
        if (totalWork <= 0 || !displayTimeLeft) {
            contentPanel.remove(timeLeftLabel);
        }

        if (displayPercentageInProgressBar) {
            taskBar.setStringPainted(true);
            subTaskBar.setStringPainted(true);
        }

        // topComponent takes row 0 and gets all extra space, with weight 1.0 in both directions.
        if (topComponent != null) {
            contentPanel.add(topComponent, new GridBagConstraints(
                                 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                 new Insets(0, 0, 0, 0), 0, 0)
                            );
        }

        try {
            // Bar setup and dialog creation are queued on the event thread. Any showDialog
            // runnable is queued after this one, so it finds the dialog already created.
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        taskBar.setMaximum(totalWork);
                        taskBar.setMinimum(0);
                        taskBar.setValue(0);

                        createDialog();
                    }
                }
                                      );
            // pop up the dialog immediately if the total work is unknown or no delay is set
            if (totalWork < 0 || this.millisToDecideToPopup == 0) {
                // With no known total there is no estimate to wait for. With a zero delay there is
                // nothing to decide. In both cases the dialog is shown at once; otherwise worked()
                // decides.
                showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposes the dialog
     */
    private void closeDialog() {
        // Disposal runs on the event thread, queued after the createDialog runnable of beginTask,
        // so the dialog is found there even when the task finishes before it was created.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (dialog != null) {
                        dialog.dispose();
                    }
                }
            }
                                  );
    }

    /**
     * Reports a positive number of units that have been completed by the currently running task.
     *
     * @param work number of units that have been completed
     */
    public void worked(int work) {
        // Indeterminate tasks (totalWork < 0) ignore progress reports. Their dialog was already
        // shown by beginTask.
        if (this.totalWork < 0) {
            return;
        }

        // Units add up across calls. Callers pass increments, not totals.
        workedAmount += work;
        long timeElapsed = System.currentTimeMillis() - startTime;
        // Linear estimate: the average time per unit so far times the units left. For example,
        // 2000 ms elapsed with 20 of 100 units done gives 100 ms per unit × 80 units = 8000 ms.
        long timeRemain = (long)(((double)(System.currentTimeMillis() - startTime) / workedAmount) * (totalWork - workedAmount));
        // The dialog pops up at most once, and only when both hold: more than
        // millisToDecideToPopup has passed, and the estimate still exceeds millisToPopup. With the
        // defaults, a task that looks done within 1 s of a 0.5 s check never shows a dialog.
        if (!popupShown && timeElapsed > this.millisToDecideToPopup && timeRemain > this.millisToPopup) {
            showDialog();
        }

        SwingUtilities.invokeLater(progressUpdater);
    }

    /**
     * Sets the task name
     *
     * @param name the name (or description) of the task
     */
    public void setTaskName(String name) {
        this.taskName = name;
        SwingUtilities.invokeLater(taskLabelUpdater);
    }

    /**
     * Sets the cancelled state of this task
     *
     * @param value true if this task is canceled; false otherwise
     */
    public void setCanceled(boolean value) {
        // Setting either value closes the dialog.
        this.canceled = value;
        closeDialog();
    }

    /**
     * Returns whether cancellation of the current operation has been requested.
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Reports that the task is finished
     */
    public void finished() {
        closeDialog();
    }

    /**
     * Starts a subtask under the current task
     */
    public void beginSubTask(String name, int totalWork) {
        this.subTaskName = name;
        // The sub-task count restarts at 0. The bar range is applied later on the event thread by
        // subTaskStarter.
        this.subTotalWork = totalWork;
        this.subWorkedAmount = 0;
        SwingUtilities.invokeLater(this.subTaskStarter);
    }

    /**
     * Reports a positive number of units that have been completed by the currently running sub-task.
     */
    public void subWorked(int work) {
        // Sub-task units likewise add up, starting from 0 at beginSubTask.
        subWorkedAmount += work;
        SwingUtilities.invokeLater(subProgressUpdater);
    }

    /**
     * Sets the subtask name
     *
     * @param name the name (or description) of the task
     */
    public void setSubTaskName(String name) {
        this.subTaskName = name;
        SwingUtilities.invokeLater(subTaskLabelUpdater);
    }

    /**
     * Reports that the subtask is finished
     */
    public void subFinished() {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The bar is filled to its maximum whatever units were actually reported.
                    subTaskBar.setValue(subTaskBar.getMaximum());
                }
            }
                                  );
    }




    /**
     * Use the display thread to update the task label.
     */
    public Runnable taskLabelUpdater = new Runnable() {
            public void run() {
                taskLabel.setText(taskName);
                // A repack happens only while the dialog is visible and the new text is wider than
                // the label's current width.
                if (dialog != null && dialog.isVisible()
                        && taskLabel.getPreferredSize().width > taskLabel.getSize().width) {
                    packDialog();
                }
            }
        };

    /**
     * Use the display thread to update the task bar's position.
     */
    public Runnable progressUpdater = new Runnable() {
            public void run() {
                taskBar.setValue(workedAmount);
                // The dialog closes by itself once reported work reaches totalWork. With totalWork
                // 0, the first report closes it.
                if (workedAmount >= totalWork) {
                    closeDialog();
                }
                // Display estimate time remaining
                if (displayTimeLeft && totalWork > 0 && workedAmount > 0) {
                    long timeRemain = (long)(((double)(System.currentTimeMillis() - startTime) / workedAmount) * (totalWork - workedAmount));
                    timeLeftLabel.setText("Estimated remaining time: " + DurationFormatter.formatDuration(timeRemain));
                    if (dialog != null && dialog.isVisible()
                            && timeLeftLabel.getPreferredSize().width > timeLeftLabel.getSize().width) {
                        packDialog();
                    }
                }
            }

        };

    /**
     * Use the display thread to lay out and reset the sub-task components.
     */
    public Runnable subTaskStarter = new Runnable() {
            public void run() {
                // Only the first sub-task rebuilds the layout to insert the sub-task rows. Later
                // sub-tasks only reset the bar range and the label.
                if (!contentPanel.isAncestorOf(subTaskBar)) {
                    // First time it is used, adjust the panel
                    contentPanel.removeAll();
                    // topComponent keeps row 0, as placed by beginTask.
                    if (topComponent != null) {
                        contentPanel.add(topComponent, new GridBagConstraints(
                                             0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0)
                                        );
                    }
                    contentPanel.add(taskLabel, new GridBagConstraints(
                                         0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(5, 10, 0, 10), 0, 0)
                                    );
                    contentPanel.add(taskBar, new GridBagConstraints(
                                         0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 40, 0)
                                    );

                    contentPanel.add(subTaskLabel, new GridBagConstraints(
                                         0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 40, 0)
                                    );
                    contentPanel.add(subTaskBar, new GridBagConstraints(
                                         0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(0, 10, 20, 10), 40, 0)
                                    );

                    // The time label is re-added only where beginTask kept it.
                    if (totalWork > 0 && displayTimeLeft) {
                        contentPanel.add(timeLeftLabel, new GridBagConstraints(
                                             0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL, new Insets(-10, 10, 10, 10), 0, 0)
                                        );
                    }

                    // The cancel button is re-added only for cancellable tasks, matching its
                    // removal in beginTask.
                    if (cancellable) {
                        contentPanel.add(cancelButton, new GridBagConstraints(
                                             0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                             GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0)
                                        );
                    }

                    if (displayTimeLeft) {
                        timeLeftLabel.setFont(new Font("Dialog", Font.PLAIN, 10));
                    }

                    contentPanel.validate();

                    Dimension prefSize = contentPanel.getPreferredSize();
                    Dimension currentSize = contentPanel.getSize();
                    // A repack happens only when the new rows need more room than the panel
                    // currently has.
                    if (prefSize.width > currentSize.width || prefSize.height > currentSize.height) {
                        packDialog();
                    }
                }

                subTaskBar.setMinimum(0);
                subTaskBar.setMaximum(subTotalWork);

                subTaskLabel.setText(subTaskName);
            }
        };

    /**
     * Use the display thread to update the sub-task bar's position.
     */
    public Runnable subProgressUpdater = new Runnable() {
            public void run() {
                subTaskBar.setValue(subWorkedAmount);
            }
        };

    /**
     * Use the display thread to update the sub-task label.
     */
    public Runnable subTaskLabelUpdater = new Runnable() {
            public void run() {
                subTaskLabel.setText(subTaskName);
                if (dialog != null && dialog.isVisible()
                        && subTaskLabel.getPreferredSize().width > subTaskLabel.getSize().width) {
                    packDialog();
                }
            }
        };


    /**
     * A convenient method for executing a runnable using a modal dialog
     */
    public static void execute(final Runnable runnable, Component parentWin) {
        final ProgressDialog progressDialog = new ProgressDialog(parentWin);

        // The runnable runs on a new thread, and this method returns immediately. The task is
        // indeterminate and not cancellable, so the dialog appears at once.
        new Thread() {
            public void run() {
                progressDialog.beginTask("Running", -1, false);
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is closed even when the runnable throws.
                    progressDialog.finished();
                }
            }
        }.start();
    }
}
