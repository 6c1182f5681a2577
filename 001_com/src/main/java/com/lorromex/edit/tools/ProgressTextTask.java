package com.lorromex.edit.tools;

class ProgressTextTask implements Runnable {
	
	/** The progress. */
	final int progress;

	/** The updater. */
	final ProgressUpdater updater;

	/**
	 * Instantiates a new progress text task.
	 *
	 * @param updater the updater
	 * @param progress the progress
	 */
	ProgressTextTask(ProgressUpdater updater, int progress) {
		this.updater = updater;
		this.progress = progress;
	}

	/**
	 * run
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Values above 100 show as 100%. A negative value shows the localized error text instead.
		String pct = String.valueOf(Math.min(progress, 100)) + "%";
		if (progress < 0)
			pct = updater.owner.paste.properties.getTextOrDefault(updater.owner.paste.name + ".progress", "error", "Error!");
		// The variable must be set before refresh, or the dialog redraws with the old text.
		updater.owner.progressDialog.getReplacements().put("PROGRESS", pct);
		updater.owner.progressDialog.refresh();
	}
}
