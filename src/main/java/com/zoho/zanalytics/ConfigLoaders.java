/*
 * Reads SDK settings through Utils.getConfigValue and holds a static shake-for-feedback disable
 * listener.
 */
package com.zoho.zanalytics;

class ConfigLoaders
{
	
	static ShakeForFeedbackOnDisableListener listener;
	
	static ShakeForFeedbackOnDisableListener getListener() {
		return listener;
	}
	
	/**
	 * A missing key counts as enabled; otherwise only the exact, case-sensitive text "true" does,
	 * so "TRUE" returns false.
	 */
	static boolean isConfigEnabled(String configKey) {
        String config = Utils.getConfigValue(configKey);
		if(config == null) 
			return true;
		if(config.equals("true"))
            return true;
        else if(config.equals("false"))
            return false;
		return false;
	}
	
	static String getBuildType() {
		return Utils.getConfigValue("zanal_config_build_type");
	}
}
