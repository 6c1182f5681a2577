package com.lorromex;

/**
 * The details of a capture by id (see CaptureMetadata).
 */
public class IdValidator extends CaptureMetadata {
	public IdValidator(String id) {
		super(id);
	}
}
