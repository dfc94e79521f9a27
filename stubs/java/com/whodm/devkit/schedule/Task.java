// Stands in for com.whodm.devkit.schedule.Task (devkit scheduler): Task.create(owner).with(step).after(step).execute().
package com.whodm.devkit.schedule;

public abstract class Task {
    Task() {
    }

    public static ScheduleTask create(Object owner) {
        return new ScheduleTask(owner);
    }

    public abstract Task with(ScheduleRunnable runnable);

    public abstract void execute();
}
