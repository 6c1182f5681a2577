/*
 * Builds HTML rows for a caption list. Each result adds its id to the shared id list and adds one
 * filled copy of the row template to the shared buffer. A cancel adds nothing.
 */
package com.lorromex.editor.gui;

import com.lorromex.CaptionLoader;
import com.lorromex.capture.tasks.CaptionListListener;

import java.util.List;

class HtmlRowRenderer implements CaptionListListener {
    /**
     * Ids in the order the results arrive. This list and the buffer belong to the caller, which
     * reads them after rendering.
     */
    final List items;
    final StringBuffer buffer;
    final String template;
    final String removeLinkHtml;
    final ActionPanelController owner;

    HtmlRowRenderer(ActionPanelController owner, List keyListCallback, StringBuffer rowBuffer, String rowTemplate, String removeLinkHtml) {
      this.owner = owner;
      this.items = keyListCallback;
      this.buffer = rowBuffer;
      this.template = rowTemplate;
      this.removeLinkHtml = removeLinkHtml;
    }

    public void onResult(String id, String title, String statusMessage) {
      items.add(id);
      String checked = "";

      // Ids that are already in the panel's selected captions are rendered with the checked
      // attribute; all others get an empty string.
      if (owner.selectedCaptions.contains(id))
        checked = "checked=\"checked\"";

      // fill the row template's placeholders; the Script row (no track file) gets no remove link
      buffer.append(template
          .replace("REMOVELINK",
              title.equals(CaptionLoader.SCRIPT_NAME) ? ""
                  : removeLinkHtml).replace("ID", id)
          .replace("TITLE", title)
          .replace("CHECKED", checked));
    }

    /**
     * No row is added on cancel, so the buffer keeps whatever rows were appended before it.
     */
    public void onCancel() {
    }
  }
