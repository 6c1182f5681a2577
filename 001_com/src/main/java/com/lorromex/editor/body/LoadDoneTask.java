package com.lorromex.editor.body;

class LoadDoneTask implements Runnable {
   final LoadRecordingsTask task;

   LoadDoneTask(LoadRecordingsTask task) {
      this.task = task;
   }

   public void run() {
      this.task.loader.body.getFocusedButton();
      // A request that came after the list was shown (a search typed meanwhile) loads again.
      if (this.task.loader.body.reloadPending) {
         this.task.loader.body.reloadPending = false;
         this.task.loader.body.startLoad();
         return;
      }
      this.task.loader.body.log.debug((Object) "Load totally done.");
      this.task.loader.body.loading = false;
      new PendingTaskRunner(this.task.loader.body).run();
   }
}
