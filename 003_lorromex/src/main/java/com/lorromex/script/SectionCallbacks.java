package com.lorromex.script;

/**
 * What a script section asks of the editor that holds it.
 */
interface SectionCallbacks
{
   /**
    * Moves the section to the 1-based position typed in its index field.
    */
   void selectSection(int sectionIndex);

   void updateText(String text);

   void recordSection();

   void deleteSection(boolean forward);

   /**
    * Puts the count lines of array from start into sections of their own after this one.
    */
   void pasteSections(String[] array, int start, int count);

   void moveFocus(boolean down);
}
