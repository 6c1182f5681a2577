/*
 * Runnable that updates the task's target with a position for the controller's current time and an
 * extent from the task's value, then refreshes the view and repaints.
 */
package com.lorromex.display;

class ApplyPositionTask implements Runnable
    {
    final UpdateTask task;

    ApplyPositionTask(UpdateTask updateTask)
        {
        task = updateTask;
        }

    public void run()
        {
        task.target.update(task.controller.positionFor(task.controller.currentTimeMS, task.target), task.controller.extentFor(task.value, task.target));
        task.controller.updateView();
        task.controller.window.repaintWindow();
        }
    }
