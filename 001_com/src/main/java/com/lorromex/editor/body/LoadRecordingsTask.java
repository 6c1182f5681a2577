/*
 * Runs after the library sections are built and decides what to show. If a reload was requested
 * meanwhile, it clears the flag and starts the load again instead of showing stale results.
 * Otherwise it shows the root of body.scrollPane, wrapped in a results title row with a
 * clear-search button when a search is active. It then schedules a layout check and queues
 * LoadDoneTask on the event thread to finish the load.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JPanel;

class LoadRecordingsTask implements Runnable {
   final LibraryRebuildTask loader;

   LoadRecordingsTask(LibraryRebuildTask loader) {
      this.loader = loader;
   }

   public void run() {
      if (this.loader.body.reloadPending) {
         this.loader.body.log.info((Object) "Reload requested so starting load again.");
         this.loader.body.reloadPending = false;
         this.loader.body.startLoad();
      } else {
         JPanel content = this.loader.body.scrollPane.getRoot();
         // Reset so that toggleButton refers to the clear button only while search results are
         // shown.
         this.loader.body.toggleButton = null;
         if (!RecordingsBody.lastSearchText.isEmpty()) {
            // wrap the results with a title row and a clear button
            JPanel wrapper = FormUtils.newBorderPanel();
            String clearType = Editor.isCloudSyncActive() ? "withfilters" : "justsearch";
            // The NUM value is the number of objects in RecordingsBody.shownObjects.
            String resultsText = this.loader.body.properties.getFormattedValue(this.loader.body.configPrefix, "library.searchresults.title.numresults.text", FormUtils.mapOf("NUM", RecordingsBody.shownObjects.size()));
            wrapper.add(FormUtils.newFlowPanel(new Component[]{new EditButton(this.loader.body.properties, this.loader.body.configPrefix + ".library.searchresults.title", FormUtils.mapOf("TEXT", resultsText)), this.loader.body.toggleButton = new EditButton(this.loader.body.properties, this.loader.body.configPrefix + ".library.searchresults.title.clear", FormUtils.mapOf("TYPE", clearType), new ClearSearchAction(this))}), "North");
            wrapper.add(content, "Center");
            content = wrapper;
         }

         this.loader.body.showComponent(content);
         this.loader.body.scheduleLayoutCheck();
         EventQueue.invokeLater(new LoadDoneTask(this));
      }
   }
}
