/*
 * Dispatches actions from the edit screen's HTML by type, reading and changing state held in the
 * EditBody fields. "tool" builds a tool panel from settings templates, or starts the edit directly
 * when the tool has no template. The three transition types move between previewing and choosing a
 * transition point and push back states for each step. "seek", "submit", "insertmore" and the
 * color edit forward to the applet or the entry listener.
 */
package com.lorromex.editor.body;

import com.lorromex.RecordingInfo;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.HtmlUtils;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.gui.HtmlView;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.text.html.HTMLDocument;

class EditBodyMessageHandler extends ActionHandlerBase {

	final EditBody editBody;

	EditBodyMessageHandler(EditBody editBody) {
		this.editBody = editBody;
	}

	@Override
	public void onAction(String type, String arg) {

		Log.info((Object) ("==== Clicked type: " + type + " arg: " + arg));

		if (type.equals("tool")) {

			String toolName = arg;

			if (toolName.equals(EditBody.ToolType.transition.name())) {
				// Right after a cut or insert edit, open the transition tool at that edit point.
				CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
				// Positions are moved onto the applet's full timeline, which includes the intro.
				// For example, with a 2000 ms intro, a position of 5000 gives checkPos 7000, and
				// if the edit matches, the trim range becomes 7000 to 8000.
				long checkPos = editBody.getCurrentPositionMS() + applet.getIntroLengthMS();
				long endPoint = applet.getRecordingLengthMS() + applet.getIntroLengthMS() + applet.getOutroLengthMS();
				// The at-edit panel opens only when the playhead is not at 0, is more than 100 ms
				// before the end, sits exactly on the last seek target, and the last tool was cut,
				// recmore, insertmore or demosection.
				if (checkPos != 0 && checkPos + 100 < endPoint && checkPos == editBody.seekTarget && editBody.toolType != null
						&& (editBody.toolType.equals(EditBody.ToolType.cut) || editBody.toolType.equals(EditBody.ToolType.recmore) || editBody.toolType.equals(EditBody.ToolType.insertmore) || editBody.toolType
								.equals(EditBody.ToolType.demosection))) {
					editBody.position = checkPos;
					toolName = toolName + ".at.edit";
					applet.setTrimRange(editBody.position, editBody.position + 1000);
				}
			}

			// A null result means the tool has no panel and is started directly in the branches
			// below.
			String panelHtml = editBody.settings.findText(editBody.bodyId, toolName + ".html");
			if (toolName.equals(EditBody.ToolType.zoom.name())) {
				ZoomInfo zoomInfo = new SelectionStore(editBody.captureName).getZoomInfo();
				// A zoom whose size differs from the original can't be resized again
				if (zoomInfo != null && !zoomInfo.origSize.equals(zoomInfo.newSize)) {
					panelHtml = editBody.settings.findText(editBody.bodyId, "zoom.noresize.html");
				}
				if (zoomInfo == null) {
					// A zoom already in the history also blocks another resize.
					for (ToolEntry toolState : editBody.entries) {
						if (toolState.toolType == EditBody.ToolType.zoom) {
							panelHtml = editBody.settings.findText(editBody.bodyId, "zoom.noresize.html").replace("ZOOMSIZE", toolState.title);
							break;
						}
					}
				}
			}

			// Only the first panel pushes the back state that returns to the main view. Later tool
			// pages reuse it, and any other repeat is just logged.
			if (panelHtml != null) {
				// Special case for the first one
				if (!editBody.firstStopPushed) {
					editBody.firstStopPushed = true;
					// Push a "main go back"
					EditorController.pushBackState(new PanelShowTask(this));
				} else if (toolName.equals("insertmore") || toolName.equals("zoom") || toolName.startsWith("transition")) {
					// From one of the secondary pages of one of the tools.  do nothing it's ok.
				} else {
					Log.warn("!!!Trying to repush main go back!!!");
				}

				String panelTitle = editBody.settings.getText(editBody.bodyId, "tool.header.html");
				String finalHtml = "<div>" + panelTitle + "</div>";

				String padding = "<div style=\"padding:5px; width:160px;\">";
				finalHtml += padding + panelHtml + "</div>";

				String custom = "";
				// Load up the list once it hits the page.
				if (finalHtml.contains("EXISTINGLIST")) {
					custom = "<div style=\"padding:20px 0 0 0; text-align:center;\"><b>Loading...</b></div>";
					String lastLoc = (String)EditorController.getSettings().get("existingListLocation", (Object)EditorController.getCurrentTmpDirName());
					if (!EditorController.isLocationAvailable(lastLoc)) {
						Log.info((Object) ("Not using last location for existing list since it isn't accessable: " + lastLoc));
						lastLoc = EditorController.getCurrentTmpDirName();
					}
					EventQueue.invokeLater(new BuildExistingListTask(this, lastLoc));
				}
				String custom2 = "";
				if (finalHtml.contains("TRANS_OPTIONS")) {
					custom2 = "<div style=\"padding:20px 0 0 0; text-align:center;\"><b>Loading...</b></div>";
					EventQueue.invokeLater(editBody::buildTransOptions);
				}

				// Converts the length from milliseconds to seconds with two decimals; for example,
				// 1500 becomes "1.50".
				String transLength = String.format("%.2f", Float.valueOf((float)editBody.transitionLen / 1000.0f));
				// Pairs of placeholder and value, in that order, for HtmlView to substitute.
				String[] replacements = new String[]{"TOOL", toolName, "TITLE", editBody.getToolTitle(toolName), "TOOLHELP", editBody.getToolHelp(toolName), "EXISTINGLIST", custom, "TRANS_OPTIONS", custom2, "TRANS_LEN", transLength};
				editBody.htmlView = new HtmlView(finalHtml, replacements, this);
				editBody.toolbar.setToolPanel(editBody.htmlView.getComponent(), false);
				editBody.panel.revalidate();

				EventQueue.invokeLater(new TransitionRefresher(this));

			} else if (toolName.equals(EditBody.ToolType.processaudio.name())) {
				editBody.startEdit(toolName, new RecordingInfo(editBody.captureName).getNameOrDefault(""));
			} else {
				editBody.startEdit(toolName, "");
			}

		} else if (type.equals("trans-preview")) {

			// A running preview is cleared and its back state popped, so that the stack holds only
			// one preview back state.
			if (editBody.previewing) {
				editBody.clearPreview();
				EditorController.popBackState();
			}
			editBody.previewing = true;
			editBody.previewStarted = true;
			EditorController.pushBackState(new PreviewGoBackTask(this));

			editBody.previewSubmitted = true;
			// The preview reuses the submit path with the same argument, and then marks the
			// clicked element as selected.
			onAction("submit", arg);
			HtmlUtils.selectElement(arg, (HTMLDocument)this.getLastEvent().getSourceElement().getDocument());

		} else if (type.equals("show-transitions")) {

			if (editBody.previewing) {
				editBody.previewing = false;
				editBody.transitionsReshown = true;
				editBody.clearPreview();
				editBody.refreshEditList();
			}
			// Zeroing seekTarget keeps the at-edit branch of "tool" from matching, because that
			// branch needs a nonzero checkPos equal to it, so the plain transition panel opens.
			editBody.seekTarget = 0;
			onAction("tool", "transition");

		} else if (type.equals("choose-trans")) {

			CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
			String toolName = "transition";
			// With 60000 ms in total, 0 gives at.start and 59950 gives at.end (because 59950 + 100
			// >= 60000) with the position set to 59999; any other value gives at.edit.
			long choose = Long.valueOf(arg);
			long endPoint = applet.getRecordingLengthMS() + applet.getIntroLengthMS() + applet.getOutroLengthMS();
			if (choose == 0) {
				toolName = toolName + ".at.start";
			} else if (choose + 100 >= endPoint) {
				toolName = toolName + ".at.end";
				choose = endPoint - 1;
			} else {
				toolName = toolName + ".at.edit";
			}
			editBody.position = choose;
			editBody.transitionChosen = true;
			EditorController.pushBackState(new ChoosePublishTask(this));
			// Seeks 1 ms before the chosen point.
			applet.scheduleSeek(choose - 1);
			onAction("tool", toolName);

		} else if (type.equals("seek")) {

			((CaptureApplet)AppletBody.getApplet()).scheduleSeek(Long.valueOf(arg));

		} else if (type.equals("submit")) {

			// Splits only at the first '?', so "cut?a=1?b" routes "cut" with the extra text
			// "a=1?b", and an argument with no '?' gets an empty extra.
			String[] decodedArgs = arg.split("\\?", 2);
			String toolName = decodedArgs[0];
			String extra = decodedArgs.length > 1 ? decodedArgs[1] : "";
			editBody.entryListener.routeEvent(toolName, extra);

		} else if (type.equals("insertmore")) {

			editBody.startEdit("insertmore", arg);

		} else if (type.equals("edit") && arg.equals("chooseTransitionColor")) {
			CaptureApplet applet = (CaptureApplet)AppletBody.getApplet();
			// The color picker opens on the saved transitionColor, or black when none is saved.
			applet.chooseColor("doChooseTransitionColor", "Choose Transition Color", (Color)EditorController.getSettings().get("transitionColor", (Object)Color.BLACK));
		}
	}
}
