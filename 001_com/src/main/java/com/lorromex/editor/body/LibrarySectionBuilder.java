/*
 * Builds the library view on a newly created AnimatedScrollPanel: an optional header button, then
 * one labeled section per bucket. Each bucket is a Pair of a title value and a list of
 * LocationObject, and each section's items panel holds one button per recording. When there are
 * several buckets, each section gets a hidden controls strip with a wrap toggle and rewind and
 * fast-forward buttons. Their listeners keep a back reference to this builder. A single bucket
 * gets a plain wrapped section.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Pair;
import com.lorromex.common.WrapLayout;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.Editor;
import com.lorromex.editor.gui.AnimatedScrollPanel;
import com.lorromex.userdata.LocationObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

class LibrarySectionBuilder implements Runnable {
   final Editor.SortType sortType;
   final List buckets;
   final LibraryRebuildTask owner;

   LibrarySectionBuilder(LibraryRebuildTask owner, Editor.SortType sortType, List buckets) {
      this.owner = owner;
      this.sortType = sortType;
      this.buckets = buckets;
   }

   public void run() {
      Editor.getLibrary().setLoading(true);
      // Each run builds into a new panel assigned to body.scrollPane.
      this.owner.body.scrollPane = new AnimatedScrollPanel();
      this.owner.body.scrollPane.clearContent();
      if (EditButton.hasEditButtonHtml(this.owner.body.properties, this.owner.body.configPrefix + ".library.header")) {
         this.owner.body.scrollPane.addComponent((JComponent) new EditButton(this.owner.body.properties, this.owner.body.configPrefix + ".library.header"));
      }

      String bucketPrefix = this.owner.body.sortPrefix(this.sortType);
      // With several buckets, sections start as single scrolling rows. A single bucket wraps and
      // gets no controls.
      boolean multipleBuckets = this.buckets.size() > 1;
      boolean firstBucket = true;

      for (Pair bucket : (List<Pair>) this.buckets) {
         WrapLayout layout = new WrapLayout(0, 20, 20).setNoWrap(multipleBuckets);
         if (firstBucket) {
            // a large first bucket starts out wrapped
            if (((List) bucket.getSecond()).size() > 4) {
               layout.setNoWrap(false);
            }

            // Clearing the flag here means only the first Pair is checked: 5 recordings there
            // start wrapped, while 4 stay on one row.
            firstBucket = false;
         }

         JPanel itemsPanel = new JPanel(layout);
         RecordingsBucketScrollPane bucketPane = new RecordingsBucketScrollPane(itemsPanel);
         // The header holds the title on its West side and, when there are several buckets, the
         // controls on its East side.
         JPanel header = new LibrarySectionPanel(this, true);
         header.setOpaque(false);
         header.setLayout(new BorderLayout(0, 0));
         EditButton titleButton = new EditButton(this.owner.body.properties, this.owner.body.configPrefix + ".library.section.title", FormUtils.mapOf("BUCKET_PREFIX", bucketPrefix, "BUCKET_VALUE", bucket.getFirst()));
         header.add(titleButton, "West");
         if (multipleBuckets) {
            JPanel controls = FormUtils.newFlowPanel(new Component[0]);
            // The controls start hidden. SectionResizeListener passes them with the toggle to
            // body.updateSectionToggle each time the header is resized.
            controls.setVisible(false);
            final EditButton rewindButton = new EditButton(this.owner.body.properties, this.owner.body.configPrefix + ".library.section.bucket.rr", new RewindAction(this, bucketPane, itemsPanel));
            final EditButton ffButton = new EditButton(this.owner.body.properties, this.owner.body.configPrefix + ".library.section.bucket.ff", new FastForwardAction(this, bucketPane, itemsPanel));
            // The arrows are visible only while the row does not wrap, matching what
            // ToggleSectionAction sets.
            rewindButton.setVisible(layout.isNoWrap());
            ffButton.setVisible(layout.isNoWrap());
            // Rewind starts disabled; ScrollStateListener enables it once the view position leaves
            // 0.
            rewindButton.setEnabled(false);
            bucketPane.getViewport().addChangeListener(new ScrollStateListener(this, bucketPane, rewindButton, ffButton));
            EditButton toggleButton = new EditButton(this.owner.body.properties, this.owner.body.configPrefix + ".library.section.toggle", FormUtils.mapOf("TITLE", ""), new ToggleSectionAction(this, layout, rewindButton, ffButton, itemsPanel, controls, bucket));
            controls.add(toggleButton);
            header.addComponentListener(new SectionResizeListener(this, controls, toggleButton, itemsPanel, bucket));
            controls.add(FormUtils.padded(rewindButton, 0, 0, 0, 0));
            controls.add(FormUtils.padded(ffButton, 0, 0, 0, 0));
            header.add(FormUtils.withMargin(controls, this.owner.body.properties.getMargin(this.owner.body.configPrefix + ".library.section.toggle")), "East");
         }

         itemsPanel.setOpaque(false);

         for (LocationObject location : (List<LocationObject>) bucket.getSecond()) {
            // Each button comes from the shared RecordingsBody.buttonMapper, keyed by location.
            itemsPanel.add(RecordingsBody.buttonMapper.getButton(location));
         }

         // Each section header gets 20 pixels of top padding.
         this.owner.body.scrollPane.addLabeledComponent(FormUtils.padded(header, 20, 0, 0, 0), bucketPane);
      }

   }
}
