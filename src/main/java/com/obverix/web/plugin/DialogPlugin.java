/*
 * Turns action calls from the hybrid web layer into native alert dialogs. execute matches the
 * action name to one of four builders. Each builder parses a JSON string for its "msg" text,
 * attaches button listeners and shows the dialog on the plugin's context activity. Two dialogs end
 * either by finishing that activity or by opening a WebDetailActivity on a page under
 * Config.WEB_PAGE_URL. The other two report the tapped button back to the page script through
 * sendLocalScript.
 */
package com.obverix.web.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.hyb_plugin.ADPlugin;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.config.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogPlugin extends ADPlugin{

	@Override
	public void setContext(ZaltavoHyb ctx) {
		super.setContext(ctx);
	}
	
	@Override
	public void execute(String action, String jsonargs, ADPluginResult callback) {
		
		// Action names are matched exactly and case-sensitively; an unknown action falls through
		// every branch and nothing happens.
		if(action.equals("showAddCarDialog")){
			showAddCarDialog(jsonargs);
		}else if (action.equals("showAddLicenseDialog")) {
			showAddLicenseDialog(jsonargs);
		}else if(action.equals("showAniAlert")){
			showAniAlert(jsonargs);
		}else if(action.equals("makeDialog")){
			makeDialog(jsonargs);
		}
	}
	
	public void showAddCarDialog(String json){
		ctx.hideAlert(2);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		// If the JSON is malformed or lacks "msg", the exception is only logged and the dialog
		// still opens with this empty message.
		String content = "";
		try {
			JSONObject jObj = new JSONObject(json);
			content = jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button closes the hosting activity itself, not just the
						// dialog.
						ctx.finish();
					}
				});
		
		builder.setNegativeButton("去加车",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative button leaves the current activity open and pushes a web
						// page screen on top of it, passing the url, data and title extras to
						// WebDetailActivity.
						Intent intent = new Intent(ctx,
								WebDetailActivity.class);
						intent.putExtra("url", Config.WEB_PAGE_URL
								+ "/page/addcar.html");
						intent.putExtra("data", "license");
						intent.putExtra("title", "软件加车");
						ctx.startActivity(intent);
					}
				});
		builder.setTitle("小碗提示");
		builder.setMessage(content).create().show();
	}
	
	/**
	 * Same layout as showAddCarDialog; only the negative button label, the target page
	 * renewal.html and the title extra differ.
	 */
	public void showAddLicenseDialog(String json){
		ctx.hideAlert(2);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		String content = "";
		try {
			JSONObject jObj = new JSONObject(json);
			content = jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ctx.finish();
					}
				});
		
		builder.setNegativeButton("去续费",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ctx,
								WebDetailActivity.class);
						intent.putExtra("url", Config.WEB_PAGE_URL
								+ "/page/renewal.html");
						intent.putExtra("data", "license");
						intent.putExtra("title", "软件续费");
						ctx.startActivity(intent);
					}
				});
		builder.setTitle("小碗提示");
		builder.setMessage(content).create().show();
		
	}
	
	public void showAniAlert(String jsonArgs){
		ctx.hideAlert(2);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		String content = "";
		// Fixed at two slots: index 0 labels the negative button and index 1 the positive one, and
		// a slot not filled from "titles" stays null.
		String[] titles = new String[2];
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			content = jObj.getString("msg");
			
			JSONArray jArr = jObj.getJSONArray("titles");
			for(int i =0 ;i<jArr.length();i++){
				titles[i] = jArr.getString(i);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		builder.setPositiveButton(titles[1],
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons send the same success result and differ only in the script
						// name, "confirm" or "cancel", so the page tells them apart by which
						// function runs.
						ADPluginResult result = new ADPluginResult("1", "success", "");
						ctx.sendLocalScript("confirm", result);
					}
				});
		
		builder.setNegativeButton(titles[0],
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ADPluginResult result = new ADPluginResult("1", "success", "");
						ctx.sendLocalScript("cancel", result);
					}
				});
		builder.setTitle("温馨提示");
		builder.setMessage(content).create().show();
		
	}
	
	/**
	 * Unlike the other three builders this one does not call ctx.hideAlert(2) first, and its
	 * single button reports "alertConfirm" to the page.
	 */
	public void makeDialog(String json){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		String content = "";
		try {
			JSONObject jObj = new JSONObject(json);
			content = jObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ADPluginResult result = new ADPluginResult("1", "success", "");
						ctx.sendLocalScript("alertConfirm", result);
					}
				});
		builder.setTitle("温馨提示");
		builder.setMessage(content).create().show();
	}

}
