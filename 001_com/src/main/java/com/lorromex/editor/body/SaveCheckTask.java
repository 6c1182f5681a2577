/*
 * Prepares the preview body after loading and does nothing when selections is null. With exactly
 * one selection and a current undo point not from publish setup or cloud, it records a
 * publish-setup undo point at the position and queues MusicTooltipTask. It may register a close
 * watcher that prompts before closing. It then refreshes the image, starts the preview, builds the
 * play layout and repositions the bar.
 */
package com.lorromex.editor.body;

import com.lorromex.FileVideoUtils;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModSelections;

import java.awt.EventQueue;

class SaveCheckTask implements Runnable
{
	final Edit2PreviewBody body;

	SaveCheckTask( Edit2PreviewBody body )
	{
		this.body = body;
	}

	@Override
	public void run()
	{
		if( null == body.selections )
			return;
		ModSelections.UndoPoint un = body.selections.getCurrentUndoPoint();
		if( null != un && body.selections.getSelections().size() == 1 &&
		        !un.getName().startsWith( ModSelections.publishSetupName ) && !un.getName().startsWith( "cloud" ) )
		{
			// redoAllowed is true when the recording's temp dir holds no media for its id.
			body.redoAllowed = !FileVideoUtils.hasMedia( body.recording.getTmpDir(), body.recording.getId() );
			String name = ModSelections.publishSetupName;
			// With zoom, the undo point's name becomes publishSetupName followed by -v1import.
			if( body.selections.hasZoom() )
				name = name + "-v1import";
			body.selections.addUndoPointReplacing( new ModSelections.UndoPoint( name, body.position ), true );
			java.awt.EventQueue.invokeLater( new MusicTooltipTask( this ) );
		}
		// The close prompt is registered when scheduleLoadComplete returns false or redoAllowed is
		// set, and only if the confirm setting, which defaults to true, is enabled.
		if( !EditorDisplayProperties.scheduleLoadComplete() || body.redoAllowed )
		{
			if( body.properties.getBoolean( body.configPrefix, "saveOrNot.confirm.enabled",
			        Boolean.valueOf( true ) ) )
			{
				String msg = body.properties.getText( body.configPrefix, "saveOrNot.confirm.msg" );
				String ok = body.properties.getText( body.configPrefix, "saveOrNot.confirm.ok" );
				String cancel = body.properties.getText( body.configPrefix, "saveOrNot.confirm.cancel" );
				body.overlayListener = new CloseConfirmListener( this, msg, ok, cancel );
				CloseManager.addCloseWatcher( body.overlayListener );
			}
		}
		body.refreshPreviewImage();
		body.startPreview();
		body.buildPlayLayout();
		body.repositionPosBar();
	}
}
