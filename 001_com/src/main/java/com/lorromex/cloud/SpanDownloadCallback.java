/*
 * Wraps another cloud request. After passing completion on to it, this merges the download's span
 * holder into the sorted span set through DownloadSpansInProgress.
 */
package com.lorromex.cloud;

import com.lorromex.common.SpanHolder;

import java.util.SortedSet;

class SpanDownloadCallback extends DelegatingRequest {
     final SpanHolder holder;
     final SortedSet spans;
     final DownloadSpansInProgress progress;

     SpanDownloadCallback(DownloadSpansInProgress progress, CloudRequest request, final SortedSet spans, final SpanHolder holder) {
         super(request);
         this.progress = progress;
         this.spans = spans;
         this.holder = holder;
     }

     @Override
     public void onComplete(final boolean finishedSuccessfully) {
         super.onComplete(finishedSuccessfully);
         // A failed download adds nothing, so its span stays unmerged.
         if (finishedSuccessfully) {
             progress.mergeSpan(this.spans, this.holder);
         }
     }
 }
