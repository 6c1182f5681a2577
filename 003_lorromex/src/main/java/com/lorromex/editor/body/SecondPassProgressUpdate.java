/*
 * Second-pass counterpart covering 50 to 100 percent: it replaces the TRANS_OPTIONS text and
 * refreshes the view.
 */
package com.lorromex.editor.body;

class SecondPassProgressUpdate implements Runnable {
	final int count;
	final int total;
	
	SecondPassProgressUpdate(EditBody body, int count, int total) {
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
						String.valueOf(50 + (count * 100 / total) / 2)));
		
		body.htmlView.refresh();
	}


    final EditBody body;
}
