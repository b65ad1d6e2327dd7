package com.asprise.util.ui.progress;

/**
 * Defines callbacks for showing progress feedbacks of sub tasks to user.
 */
public interface ProgressMonitorWithSubTask extends TaskProgressMonitor {
    /**
     * can be called multi-times to update the progress
     */
    public void beginSubTask(String name, int totalWork);

    /**
     * Signal the progress has been worked.<br>
     * It's usually called multi-times after beginSubTask(...) and before subFinished().
     *
     * @param worked
     */
    public void subWorked(int worked);
    /**
     * Renames the current sub task and leaves its progress count as it is.
     */
    public void setSubTaskName(String name);
    /**
     * signals the sub task has finished.
     */
    public void subFinished();
}
