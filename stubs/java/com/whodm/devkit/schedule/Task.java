// Stands in for com.whodm.devkit.schedule.Task (devkit scheduler): Task.create(owner).with(step).after(step).execute().
package com.whodm.devkit.schedule;

public final class Task {
    private Task() {
    }

    public static ScheduleTask create(Object owner) {
        return new ScheduleTask(owner);
    }
}
