package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.edit.display.EditValueButton;

import java.util.List;

class MicSilenceKeepOpenSupplier implements Supplier {
    final MicSilenceMenuOpenRunnable owner;

    MicSilenceKeepOpenSupplier(final MicSilenceMenuOpenRunnable micSilenceMenuOpenRunnable) {
        this.owner = micSilenceMenuOpenRunnable;
    }

    /**
     * True as soon as updateToolTip returns true for any value button; an empty list gives false.
     */
    public Boolean anyChecked() {
        for (final EditValueButton editValueButton : (List<EditValueButton>) this.owner.owner.buttons) {
            if (editValueButton.updateToolTip()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object get() {
        return this.anyChecked();
    }
}
