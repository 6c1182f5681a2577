package com.lorromex;

/**
 * Collects the modes an export ran in (encoder kind, quality), for the export's statistics.
 */
public interface EncoderListener {
	void addMode(String mode);
}
