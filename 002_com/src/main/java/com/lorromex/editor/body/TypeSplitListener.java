/*
 * Takes a query string, splits its type value at the first colon and passes both parts to a new
 * EditBodyMessageHandler. For example, type=zoom:followmouse gives action zoom and anchor
 * followmouse.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlUtils;
import com.lorromex.common.PropertyWriter;

import java.util.Map;

class TypeSplitListener implements PropertyWriter  {
    TypeSplitListener(EditBody editBody) { this.body = editBody; }
    public void setProperty(String anchor, String value) {
        Map queryParts = HtmlUtils.parseQuery(value);

        // Because of the limit of 2, only the first colon splits the value. A type without a colon
        // leaves no second part, so reading typeParts[1] throws.
        String[] typeParts = ((String)queryParts.get("type")).split(":", 2);
        new EditBodyMessageHandler(this.body).onAction(typeParts[0], typeParts[1]);
    }

    final EditBody body;
}
