/*
 * Formats display text by replacing every "PHNAME" with the given replacement. With a null
 * replacement the text comes back unchanged; format never reads the publisher field.
 */
package com.lorromex.edit.publish;

import com.lorromex.edit.display.StringFormatter;

class PublishNameReplacer implements StringFormatter {
    final SOM publisher;
    final String replacement;
    
    PublishNameReplacer(SOM local, String replacement) {
        this.publisher = local;
        this.replacement = replacement;
    }

    @Override // com.lorromex.edit.display.StringFormatter
    public String format(String value) {
        return this.replacement == null ? value : value.replace("PHNAME", this.replacement);
    }
}
