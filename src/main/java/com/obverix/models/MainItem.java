/*
 * Mutable pair of a label and a Drawable; both start null until their setters are called.
 */
package com.obverix.models;

import android.graphics.drawable.Drawable;

/**
 * 首页宫格的一项: 名称 + 图标(只在本地使用)。
 */
public class MainItem {
	private String Name;
	private Drawable Draw;

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public Drawable getDraw() {
		return Draw;
	}
	public void setDraw(Drawable draw) {
		Draw = draw;
	}
}
