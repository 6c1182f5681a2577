package com.lorromex.editor;

/**
 * The constant name is part of property keys, as in requestimg.photo.url.
 */
enum StockRequester$Type {
	photo,
	video
}
