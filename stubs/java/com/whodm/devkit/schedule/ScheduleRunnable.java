// Stands in for com.whodm.devkit.schedule.ScheduleRunnable (devkit scheduler): one step of a Task, run off the main thread.
package com.whodm.devkit.schedule;

public abstract class ScheduleRunnable {
    /** The object the Task was created for; requests without a listener report to its annotated methods. */
    protected Object owner;

    public abstract void scheduleRun();

    public void cancel() {
    }

    void attach(Object owner) {
        this.owner = owner;
    }
}
