package com.zaltavo.hyb_plugin;

/**
 * @ClassName: ADPluginConfig
 * @Description: 插件配置: 插件类按 PLUGIN_PACKAGE + "." + 插件名 加载
 */
public class ADPluginConfig {

	public static String PLUGIN_PACKAGE = "";
}
