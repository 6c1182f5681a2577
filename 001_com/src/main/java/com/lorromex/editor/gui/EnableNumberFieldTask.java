/*
 * Turns the section's number field back on. NumberFieldActionListener queues it right after
 * disabling the field.
 */
package com.lorromex.editor.gui;

class EnableNumberFieldTask implements Runnable {

    final NumberFieldActionListener numberFieldListener;

    EnableNumberFieldTask(NumberFieldActionListener numberFieldListener) {
        this.numberFieldListener = numberFieldListener;
    }

    @Override
    public void run() {
        numberFieldListener.section.numberField.setEnabled(true);
    }

}
