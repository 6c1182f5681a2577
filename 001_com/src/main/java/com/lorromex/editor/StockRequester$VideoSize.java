package com.lorromex.editor;

/**
 * hd is chosen above 1280x720, otherwise hd720.
 */
enum StockRequester$VideoSize {
	hd,
	hd720
}
