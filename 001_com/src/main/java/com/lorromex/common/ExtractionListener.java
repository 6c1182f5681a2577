/*
 * Progress listener that is also given the path of each extracted file.
 */
package com.lorromex.common;

public interface ExtractionListener extends ProgressListener {

	void fileExtracted(String filePath);

}
