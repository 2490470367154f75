/*
 * Carries what one button needs: its label, a colour value typed as the generated R.drawable
 * class, and the ListSlidingItem.ButtonAction it triggers, with no logic of its own.
 */
package com.obverix.models;

import com.obverix.activities.R;
import com.obverix.widgets.ListSlidingItem;

public class ButtonItem {
    private String text;
    private R.drawable textColor;
    /**
     * Stored as given; this class never invokes the action.
     */
    private ListSlidingItem.ButtonAction doAction;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public R.drawable getTextColor() {
        return textColor;
    }

    public void setTextColor(R.drawable textColor) {
        this.textColor = textColor;
    }

    public ListSlidingItem.ButtonAction getDoAction() {
        return doAction;
    }

    public void setDoAction(ListSlidingItem.ButtonAction doAction) {
        this.doAction = doAction;
    }
}
