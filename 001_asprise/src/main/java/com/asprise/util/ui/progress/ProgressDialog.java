package com.asprise.util.ui.progress;

import com.asprise.util.env.OSUtil;
import com.asprise.util.ui.PositionUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * <pre>
 * 
 * Dialogs showing progress with complete callbacks via {@link ProgressMonitorWithSubTask}
 * interface.
 * 
 * It is user's responsibility to run the task in the worker thread and keep
 * feedback the progress to the PD.
 * 
 * PD only shows after a threshold time (default to 0.5 seconds) elapsed and
 * only if the estimated remaining time is longer than a period (default to
 * one second) - in order to avoid unecessary dialog to show for quickly finished task.
 * Indeterminate tasks are shown right away.
 * 
 * </pre>
 */
public class ProgressDialog implements ProgressMonitorWithSubTask  {
    // ======================================================
    // Fields
    // ======================================================
    private final JPanel panel;

    private final javax.swing.JProgressBar progressBar;
    private final javax.swing.JProgressBar progressBarSub;
    private final JButton buttonCancel;

    /**
     * These are written by the task thread and read by the runnables queued on the event dispatch
     * thread.
     */
    private int totalWork;
    private int subTotalWork;
    private int currentDone;
    private int subCurrentDone;
    private String taskName;
    private String subTaskName;
    private volatile boolean canceled;
    private java.awt.Component parentComponent;
    private String title;

    private JLabel labelTaskName;
    private JLabel labelSubTaskName;
    private JLabel labelCopyright;
    private JLabel labelTimeLeft;

    /**
     * Set by beginTask; both the popup threshold and the time-left estimate are measured from it.
     */
    private long startTime;

    /**
     * The dialog - created lazily with JOptionPane.getFrameForComponent(parentComponent) as owner
     */
    private JDialog dialog;

    /**
     * Is the progress dialog cancelable. default is false
     */
    boolean isCancelable;

    /**
     * if now - startTime > this milli-seconds, the dialog may be shown.
     * default to 500
     */
    public long millisToDecideToPopup = 500;

    /**
     * the dialog is only shown if the remaining time goes beyond this milli-seconds.
     * default to 1000
     */
    public long millisToPopup = 1000;

    /** If true, progress dialog will represent the progress via 0%, 1%,..100% in addition of the progress bar*/
    public boolean displayPercentageInProgressBar = false;

    /** If true, how much time left will be calculated and displayed.<br>
     * This can be useful but it may also take time for long running tasks to keep track of
     */
    public boolean displayTimeLeft = true;

    /**
     * Whether the progress dialog to show animated icon or not.
     */
    public boolean showAnimation = false;

    /**
     * set to a dimension value if you wish to specify the size of the dialog.
     * This can be useful when the task names are really long. default to null.
     */
    public java.awt.Dimension preferedSize;

    /**
     * If true, disable other window interactions. default to true
     */
    public boolean modal = true;

    /**
     * Must be set before beginTask, which places it at grid row 0 above the task name.
     * newSubTask puts it back there after its removeAll.
     */
    public java.awt.Component topComponent;

    JTextArea textArea;
    JScrollPane scrollPaneForMesg;

    /**
     * Helper of execute tasks within a progress dialog<br>
     * <pre>
     * Sample usage:
     *   Runnable task = new Runnable(){
     *      public void run(){
     *           // do the work
     *      }
     *   };
     *   ProgressDialog.execute(task,parent);
     * </pre>
     */
    public static void execute(final Runnable task, java.awt.Component parentComponent ){
        // The dialog is never cancelable here, and any negative total (INDETERMINATE) shows the
        // dialog at once instead of waiting for the popup thresholds.
        final ProgressDialog progressDialog = new ProgressDialog(parentComponent);

        Thread t = new Thread(){

            public void run() {
                progressDialog.beginTask("Running", TaskProgressMonitor.INDETERMINATE, false);
                try {
                    task.run();
                }catch(Throwable throwable){
                    throwable.printStackTrace();
                }finally{
                    // This runs in finally, so the dialog closes even when the task throws.
                    progressDialog.finished();
                }
            }
        };

        t.start();
    }

    public ProgressDialog(){
        this(null);
    }

    public ProgressDialog(java.awt.Component parentComponent ){
        this(parentComponent,"Progress");
    }

    /**
     * With the specified parent and title
     * @param parentComponent
     */
    public ProgressDialog(java.awt.Component parentComponent, String title) {
        this.textArea = new JTextArea();
        this.scrollPaneForMesg = new JScrollPane(textArea);
        // Stays hidden until the first appendMessage.
        scrollPaneForMesg.setVisible(false);

        panel = new JPanel();
        panel.setLayout(new java.awt.GridBagLayout());
        this.parentComponent = parentComponent;
        this.title = title;

        progressBar = new javax.swing.JProgressBar();
        progressBarSub = new javax.swing.JProgressBar();

        labelTaskName = new JLabel(" "); // a space at the beginning, so the panel can resize properly
        labelTimeLeft = new JLabel(" "); // a space at the beginning, so the panel can resize properly
        labelSubTaskName = new JLabel(" "); // a space at the beginning, so the panel can resize properly
        labelCopyright = new JLabel("All rights reserved (c) 2005 - http://progress.example/");
        labelCopyright.setFont(new java.awt.Font("Dialog",Font.PLAIN,10));
        labelCopyright.setForeground(Color.blue);
        labelCopyright.setHorizontalAlignment(SwingConstants.CENTER);
        labelCopyright.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        labelCopyright.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    OSUtil.launch("http://progress.example/?id=prog");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });

        buttonCancel = new JButton("Cancel");
        buttonCancel.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e) {
                ProgressDialog.this.setCanceled(true);
                // disable the button
                buttonCancel.setEnabled(false);
            }
        });
        panel.add(labelTaskName , new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 10, 0, 10), 0, 0));
        panel.add(progressBar, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 10, 10, 10), 40, 0));
        // The negative top inset pulls the time label up into the progress bar's 10-pixel bottom
        // inset.
        panel.add(labelTimeLeft, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(-10, 10, 10, 10), 0, 0));
        panel.add(buttonCancel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 10, 10, 10), 0, 0));
        scrollPaneForMesg.setPreferredSize(new Dimension(100,100));
        panel.add(scrollPaneForMesg, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 10, 10), 0, 0));

        labelTaskName.setFont(new java.awt.Font("sansserif",Font.BOLD,12));
        labelTimeLeft.setFont(new java.awt.Font("sansserif",Font.PLAIN,10));
    }

    private void createDialog(){
        java.awt.Frame frame = JOptionPane.getFrameForComponent(parentComponent);
        // The dialog is created non-modal; showUI applies the modal flag just before making it
        // visible.
        dialog = new javax.swing.JDialog(frame,title,false);
        // Only closeDialog ever disposes the dialog; the window's close button is ignored.
        dialog.setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE); // do nothing when the use attempts to close the Dialog
        dialog.getContentPane().setLayout(new BorderLayout());
        if( showAnimation ){
            ImageIcon icon = new ImageIcon( ProgressDialog.class.getResource("icon/filecopy.gif"));
            JLabel label = new JLabel(icon);
            dialog.getContentPane().add(label,BorderLayout.NORTH);
        }
        dialog.getContentPane().add(panel,BorderLayout.CENTER);
        dialog.getContentPane().add(labelCopyright,BorderLayout.SOUTH);
    }

    private void bestSizeDialog(){
        // appendMessage and the update runnables may call this before createDialog has run.
        if( dialog == null ) return;
        dialog.pack();

        Dimension dimPref = dialog.getPreferredSize();
        // make sure width is firmly enough to display the task name
        if( dimPref.width < dimPref.height * 2 ){
            dialog.setSize( (int) (dimPref.height * 2.3),dimPref.height);
            dialog.validate();
        }
    }

    // has the UI been shown yet?
    private boolean isUIshown = false;

    private void showUI(){
        // This is set on the calling thread before the show is queued, so later worked() calls
        // never queue a second show.
        isUIshown = true;

        javax.swing.SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                // size the dialog
                if( preferedSize != null ) dialog.setSize(preferedSize);
                else  bestSizeDialog();
                dialog.setModal(modal);
                PositionUtility.centerWindow(dialog,JOptionPane.getFrameForComponent(parentComponent));
                // A modal dialog does not return from setVisible until it is disposed. Swing keeps
                // dispatching events in the meantime, so the queued updates still run.
                dialog.setVisible(true);
            }

        });
    }

    /**
     * beginTask - will lazily create the UI (according to threshold parameters)
     * It is MUST visit for any TaskProgressMonitor to call beginTask(...) first and followed
     * by worked(...) and finished()   */
    public void beginTask(String name, int totalWork, boolean isCancelable) {
        setTaskName(name);
        // Each beginTask restarts the clock for the popup threshold and the time-left estimate.
        this.startTime = System.currentTimeMillis();
        this.totalWork = totalWork;
        this.isCancelable = isCancelable;

        // set mode - determinate or indeterminate
        if( totalWork < 0 ) progressBar.setIndeterminate(true);
        else progressBar.setIndeterminate(false);


        // Removal lasts for this instance; only newSubTask puts the button back, and only when
        // isCancelable is true.
        if( !isCancelable ) panel.remove(buttonCancel);

        // Zero or negative totals give no usable estimate. newSubTask leaves the label out on the
        // same terms.
        if( totalWork <= 0 || !displayTimeLeft ) panel.remove(labelTimeLeft);

        if( displayPercentageInProgressBar ){
            progressBar.setStringPainted(true);
            progressBarSub.setStringPainted(true);
        }

        if( topComponent != null )
            panel.add(topComponent,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // set up the progress bar and create the dialog on the EDT
        try {
            // createDialog must be queued before showUI's runnable. The event dispatch thread runs
            // them in order, and showUI needs the dialog to exist.
            javax.swing.SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    // totalWork is read from the field when this runs, so a negative total gives a
                    // negative maximum, which is harmless while indeterminate.
                    progressBar.setMaximum(totalWork);
                    progressBar.setMinimum(0);
                    progressBar.setValue(0);

                    createDialog();
                }
            });

            // display the progress immediately if it's an indeterminate task
            if( totalWork < 0 || millisToDecideToPopup == 0 ) showUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeDialog(){
        // Queued after beginTask's createDialog runnable, so the dialog is there when this runs.
        javax.swing.SwingUtilities.invokeLater(new Runnable(){
            public void run() {
               if( dialog != null ) dialog.dispose();
            }
        });
    }

    Runnable updateTaskName = new Runnable(){
        public void run()
        {
            labelTaskName.setText(taskName);
            // make sure width is firmly enough to display the task name
            if(dialog != null && dialog.isVisible() ){
                if( labelTaskName.getPreferredSize().width > labelTaskName.getSize().width ) bestSizeDialog();
            }
        }
    };
    /**
     * This is a single shared runnable that reads the fields when it runs. Several queued runs
     * therefore all display the latest count.
     */
    Runnable updateProgressBar = new Runnable(){
        public void run() {
            progressBar.setValue(currentDone);
            // Reaching totalWork closes the dialog even if finished() is never called.
            if( currentDone >= totalWork ){ // finished, switch off the window
                closeDialog();
            }

            // recalculate time used so far and how much time left
            if( displayTimeLeft && totalWork > 0 && currentDone > 0 ){
                // Remaining time is elapsed time divided by units done, times units left. For
                // example, 2000 ms for 20 of 100 units gives 100 ms each times 80 units, which is
                // 8000 ms.
                long left = (long) ( ( (double) (System.currentTimeMillis() - startTime) / currentDone * (totalWork - currentDone) ) );
                StringBuffer sb = new StringBuffer("Estimated remaining time: ");
                String text = sb.append( com.asprise.util.lang.TimeUtil.getReadablePeriod(left) ).toString();
                labelTimeLeft.setText(text);
                if( dialog != null && dialog.isVisible() ){
                    if( labelTimeLeft.getPreferredSize().width > labelTimeLeft.getSize().width )
                        bestSizeDialog();
                }
            }
        }
    };

    public void worked(int worked) {
         // should not receive such callback when in indeterminate mode
        if( totalWork < 0 ) return;

        currentDone += worked;

        long delta = System.currentTimeMillis() - startTime;
        // With currentDone still 0, the double division yields Infinity, which casts to
        // Long.MAX_VALUE, so rule #2 passes.
        long left = (long) ( ( (double) (System.currentTimeMillis() - startTime) / currentDone * (totalWork - currentDone) ) );
        // The dialog is shown only when both thresholds are exceeded. A task that finishes quickly
        // never shows it.
        if(   !isUIshown && delta > this.millisToDecideToPopup // rule #1: general rule
           && left > this.millisToPopup // rule #2: only if the remaining time is long enough
           ){
            showUI();
        }

        // currentDone is updated above, on the calling thread, before this update is queued.
        javax.swing.SwingUtilities.invokeLater(updateProgressBar);
    }

    public void setTaskName(String name) {
        this.taskName = name;
        javax.swing.SwingUtilities.invokeLater(updateTaskName);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
        // Canceling also closes the dialog. The task itself must poll isCanceled() to stop.
        closeDialog();
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public void finished() {
        closeDialog();
    }

    public void appendMessage( final String mesg ){
        // The task thread calls this, so the components are changed on the event dispatch thread.
        javax.swing.SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                // The first message reveals the pane and resizes the dialog. Later messages get a
                // newline prefix, so there is never a leading blank line.
                if( !scrollPaneForMesg.isVisible() ){
                    scrollPaneForMesg.setVisible(true);
                    bestSizeDialog();
                }else{
                    textArea.append("\n"); // new line
                }
                textArea.append( mesg );
                // Collapsing the selection at the end of the text moves the caret there, so the
                // scroll pane follows the newest message.
                textArea.setSelectionStart(textArea.getText().length());
                textArea.setSelectionEnd(textArea.getText().length());
            }
        });
    }

    Runnable newSubTask = new Runnable(){

        public void run()
        {
            if( !panel.isAncestorOf(progressBarSub) ){
                // The panel is rebuilt with the sub-task label and bar placed between the main bar
                // and the time label.
                panel.removeAll();

                if( topComponent != null )
                    panel.add(topComponent,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
                panel.add(labelTaskName , new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 10, 0, 10), 0, 0));
                panel.add(progressBar, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(5, 10, 10, 10), 40, 0));
                panel.add(labelSubTaskName, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 10, 5, 10), 40, 0));
                panel.add(progressBarSub, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 10, 20, 10), 40, 0));
                if( totalWork > 0 && displayTimeLeft ) panel.add(labelTimeLeft, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(-10, 10, 10, 10), 0, 0));
                if( isCancelable ) panel.add(buttonCancel,new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(0, 10, 10, 10), 0, 0));
                if( displayTimeLeft ) labelTimeLeft.setFont(new java.awt.Font("Dialog",Font.PLAIN,10));
                panel.add(scrollPaneForMesg, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(10, 10, 10, 10), 0, 0));

                panel.validate();
                java.awt.Dimension dimPref = panel.getPreferredSize();
                java.awt.Dimension dimSize = panel.getSize();
                // The dialog is resized only if the new layout needs more room than it currently
                // has.
                if( dimPref.width > dimSize.width || dimPref.height > dimSize.height ) bestSizeDialog();
            }
            progressBarSub.setMinimum(0);
            progressBarSub.setMaximum(subTotalWork);
            labelSubTaskName.setText(subTaskName);
        }
    };
    public void beginSubTask(String name, int totalWork) {
        this.subTaskName = name;
        this.subTotalWork = totalWork;
        // Every beginSubTask restarts the sub bar from zero, regardless of earlier subWorked
        // calls.
        this.subCurrentDone = 0; // always start from ZERO
        javax.swing.SwingUtilities.invokeLater( newSubTask );
    }

    Runnable updateProgressBarSub = new Runnable(){
        public void run() {
            progressBarSub.setValue(subCurrentDone);
        }
    };

    public void subWorked(int worked) {
        subCurrentDone += worked;
        javax.swing.SwingUtilities.invokeLater(updateProgressBarSub);
    }

    Runnable updateSubTaskName = new  Runnable(){
        public void run()
        {
            labelSubTaskName.setText(subTaskName);
            if( dialog != null && dialog.isVisible() ){
                if( labelSubTaskName.getPreferredSize().width > labelSubTaskName.getSize().width ) bestSizeDialog();
            }
        }
    };

    public void setSubTaskName(String name) {
        this.subTaskName = name;
        javax.swing.SwingUtilities.invokeLater( updateSubTaskName);
    }

    public void subFinished() {
        javax.swing.SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                // The sub bar is filled to its maximum without changing subCurrentDone.
                progressBarSub.setValue(progressBarSub.getMaximum());
            }
        });
    }
}
