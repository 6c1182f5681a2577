/*
 * Given to showTooltip when SectionControl refuses a fold-up; when run, it schedules
 * HideFoldTooltipTask after a delay of 5000.
 */
package com.lorromex.editor.body;

import com.lorromex.common.DelayedRunner;

class ShowFoldTooltipTask implements Runnable {

    final SectionControl control;

    ShowFoldTooltipTask(SectionControl control) {
        super();
        this.control = control;
	}

    @Override
    public void run() {
        DelayedRunner.runAfterDelay(5000, new HideFoldTooltipTask(this));
    }
}
