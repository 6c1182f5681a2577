package com.lorromex.captions;

/**
 * CaptionsActionHandler implements these callbacks for selecting, deleting and adding caption
 * tracks.
 */
public interface CaptionsActions
{
   void onSelect(int selectedIndex);
   void onDelete(int index);
   void onAddCaptions(String captionsName, String detectedLanguage, CaptionsMenu.StartWithType pendingStartType);
}
