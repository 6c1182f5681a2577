package com.lorromex.editor.body;

class LoadDoneTask implements Runnable {
   final LoadRecordingsTask task;

   LoadDoneTask(LoadRecordingsTask task) {
      this.task = task;
   }

   public void run() {
      this.task.loader.body.getFocusedButton();
      this.task.loader.body.log.debug((Object) "Load totally done.");
      this.task.loader.body.loading = false;
      new PendingTaskRunner(this.task.loader.body).run();
   }
}
