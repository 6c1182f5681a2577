/*
 * Maps a chosen file to the list of earlier import paths stored for it, and records the file's id
 * in a set shared with FileImportCallback.
 */
package com.lorromex.music;

import com.lorromex.common.Logger3;
import com.lorromex.common.ValueConverter;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

class ImportPathsProvider implements ValueConverter {
	final MusicImportHandler handler;
	final Set importedIds;

	ImportPathsProvider(MusicImportHandler handler, Set set) {
		super();
		this.handler = handler;
		importedIds = set;
	}

	public List loadImportPaths(File f) {
		try {
			MusicImportFileId fileId = new MusicImportFileId(f);
			// Adding the id to the shared set lets FileImportCallback reuse it instead of building
			// it again.
			importedIds.add(fileId);
			return MusicRecentImports.getImportPaths(fileId);
		} catch (IOException ex) {
			// On failure the set stays empty and an empty path list is returned, so the import
			// still goes ahead.
			Logger3.error("Failed to get file id so continuing without saving for copy.", ex);
			return Collections.emptyList();
		}
	}

	@Override
	public Object convert(Object value) {
		return loadImportPaths((File) value);
	}
}
