// Stands in for com.whodm.devkit.schedule.ScheduleTask (devkit scheduler): steps added by with() run in the current stage,
// after() opens a stage that starts once the previous stage's steps are done (a request is done when its result was delivered).
package com.whodm.devkit.schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScheduleTask extends Task {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "devkit-task");
        thread.setDaemon(true);
        return thread;
    });

    private final Object owner;
    private final List<List<ScheduleRunnable>> stages = new ArrayList<>();

    ScheduleTask(Object owner) {
        this.owner = owner;
    }

    @Override
    public ScheduleTask with(ScheduleRunnable runnable) {
        if (stages.isEmpty()) {
            stages.add(new ArrayList<>());
        }
        stages.get(stages.size() - 1).add(runnable);
        return this;
    }

    public ScheduleTask after(ScheduleRunnable runnable) {
        List<ScheduleRunnable> stage = new ArrayList<>();
        stage.add(runnable);
        stages.add(stage);
        return this;
    }

    @Override
    public void execute() {
        List<List<ScheduleRunnable>> planned = new ArrayList<>(stages);
        EXECUTOR.execute(() -> {
            for (List<ScheduleRunnable> stage : planned) {
                List<java.util.concurrent.Future<?>> running = new ArrayList<>();
                for (ScheduleRunnable runnable : stage) {
                    runnable.attach(owner);
                    running.add(EXECUTOR.submit(runnable::scheduleRun));
                }
                for (java.util.concurrent.Future<?> future : running) {
                    try {
                        future.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void run() {
        execute();
    }
}
