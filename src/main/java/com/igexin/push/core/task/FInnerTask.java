package com.igexin.push.core.task;

import com.igexin.push.task.BaseTask;

/**
 * Task that prepares the scheduler and then passes this task's data to it.
 */
public final class FInnerTask extends BaseTask {

    private final TaskScheduler owner;

    public FInnerTask(TaskScheduler taskScheduler) {
        owner = taskScheduler;
    }

    @Override
    public final void execute() throws Exception {
        // The scheduler is prepared first so processing always receives this task's data
        // afterwards.
        TaskScheduler.prepare();
        TaskScheduler.processTaskData(taskData);
    }
}
