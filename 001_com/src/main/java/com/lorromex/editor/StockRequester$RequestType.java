package com.lorromex.editor;

/**
 * How a request was started. launch and relaunch are sent as separate analytics flags.
 */
enum StockRequester$RequestType {
	internal,
	launch,
	relaunch
}
