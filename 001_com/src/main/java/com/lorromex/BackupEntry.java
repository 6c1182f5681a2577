package com.lorromex;

import com.lorromex.cloud.FilePutRequest;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Upload request, named after the backup file, whose body is the BackupState's StateStore written
 * out when the upload runs.
 */
final class BackupEntry extends FilePutRequest
	{
	final BackupState state;
	BackupEntry(String name, BackupState state)
		{
		super(name);
		this.state = state;
		}
	@Override
	protected void writeContent(OutputStream output) throws IOException
		{
		state.getStore().writeTo(output);
		}
	}
