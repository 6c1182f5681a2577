/*
 * Shows the first half of search progress: count/total is scaled to 0–50 percent and written into
 * the TRANS_OPTIONS placeholder before the view is refreshed.
 */
package com.lorromex.editor.body;

class SearchProgressUpdate implements Runnable {
	final int count;
	final int total;
	
	SearchProgressUpdate(EditBody body, int count, int total) {
        this.body = body;
		this.count = count;
		this.total = total;
	}

	@Override
	public void run() {
		body.htmlView.getReplacements().put("TRANS_OPTIONS",
				"<div style=\"padding:20px 0 0 0; text-align:center;\"><b>Searching (PERCENT%)...</b></div>"
				.replace(
						"PERCENT", 
						String.valueOf((count * 100 / total) / 2)));
		
		body.htmlView.refresh();
	}


    final EditBody body;
}
