package com.asprise.util.ui.progress;

/**
 * Defines callbacks for showing progress feedbacks to user.
 */
public interface TaskProgressMonitor {
    /**
     * A negative totalWork passed to beginTask selects indeterminate mode, in which worked(...)
     * calls are not expected.
     */
    public static final int INDETERMINATE = -1;

    /**
     * It is must visit for any TaskProgressMonitor to call beginTask(...) first and followed
     * by worked(...) and finished().   
     * @param name - name of the major task
     * @param totalWork total work to do
     * @param isCancelable - if the task can be canceled. 
     */
    public void beginTask(String name, int totalWork, boolean isCancelable);

    /**
     * Signal the progress has been worked.<br>
     * It's usually called multi-times after beginTask(...) and before finished().
     *
     * @param worked
     */
    public void worked(int worked);

    public void setTaskName(String name);

    /**
     * Implementations may use this to end the task early; callers should poll isCanceled().
     */
    public void setCanceled(boolean canceled);

    public boolean isCanceled();

    /**
     * signals the task has finished.
     */
    public void finished();
}
