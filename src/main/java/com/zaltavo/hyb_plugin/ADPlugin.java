/*
 * Base plugin with an empty execute; ADPluginManager instantiates it reflectively and injects the
 * ZaltavoHyb context through setContext.
 */
package com.zaltavo.hyb_plugin;

import com.zaltavo.hyb_core.ZaltavoHyb;

public class ADPlugin implements ADIPlagin{
	public ZaltavoHyb ctx;
	
	
	public void execute(String action, String params, ADPluginResult callbackContext) {
		
		
	}

	public void setContext(ZaltavoHyb ctx){
		this.ctx=ctx;
	}
	
}
