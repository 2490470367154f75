/*
 * Plain holder for one list row: a title, an action of the PopupPicDialogCopy.onclickAction type,
 * a flag for showing a picture and a button colour int; it only stores and returns these values.
 */
package com.obverix.models;

import com.obverix.widgets.PopupPicDialogCopy;

/**
 * 列表项
 * 
 */
public class ListItem {

	private String title;
	private PopupPicDialogCopy.onclickAction action;
    private boolean showPic;
    /**
     * Kept as a plain int and left at 0 until setButtonColor is called.
     */
    private int buttonColor;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}


	public PopupPicDialogCopy.onclickAction getAction() {
		return action;
	}

	public void setAction(PopupPicDialogCopy.onclickAction action) {
		this.action = action;
	}

    public boolean isShowPic() {
        return showPic;
    }

    public void setShowPic(boolean showPic) {
        this.showPic = showPic;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }
}
