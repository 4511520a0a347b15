/*
 * Builds the request URLs for the analytics backend's endpoints. Apart from getMapDcDeviceIdUrl,
 * which uses a fixed host, each endpoint method takes a base from buildBaseUrl and adds its fixed
 * path. It then appends query parameters: the app identifier from config key zanal_config_appid
 * (the API token for api stats), Singleton's mode, and device or user ids when given. The base
 * depends only on the zanal_config_build_type setting, because getCountry returns a constant and
 * getHostDomain ignores it. Endpoint methods return null on any exception, and values are
 * concatenated without URL encoding, so callers must handle null and pass values that need no
 * encoding.
 */
package com.zoho.zanalytics;

class ApiBuilder
{
	static String getDefaultApiStatsUrl()
	{
		return getApiStatsUrl((UInfo)null);
	} 
	
	/**
	 * Ignores uinfo and always returns "US"; the value only reaches getHostDomain, which does not
	 * use it.
	 */
	public static String getCountry(UInfo uinfo){
		return "US";
	}
	/**
	 * A null uinfo falls back to UInfoProcessor's current UInfo; this query carries the API token
	 * rather than the app identifier.
	 */
	static String getApiStatsUrl(UInfo uinfo) {
		try {
			String url = uinfo == null ? getDefaultBaseUrl() : getBaseUrl(uinfo);
			url+="api/janalytic/v2/addapistats?apitoken="+Singleton.instance.getApiToken()+"&mode="+Singleton.instance.getMode();
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Both ids are appended unconditionally, so a null argument appears as the text null in the
	 * query.
	 */
	static String getUnregUserUrl(String deviceid,String userID) {
		try {
			String url = getDefaultBaseUrl();
			url+="api/janalytic/v3/unreguser?deviceid="+ deviceid+"&userid="+userID+"&identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * deviceid is optional; getDefaultRegUserUrl passes null to leave the parameter out.
	 */
	static String getRegUserUrl(String deviceid) {
		try {
			String url = getDefaultBaseUrl();
			url+="api/janalytic/v3/reguser?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			if(deviceid!=null) {
				url+="&deviceid="+deviceid;
			}
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	
	static String getDefaultRegUserUrl() {
		return getRegUserUrl((String)null);
	}
	
	/**
	 * Gives the same base as getDefaultRegDeviceUrl, because buildBaseUrl passes uinfo only to
	 * getCountry, whose result is constant.
	 */
	static String getRegDeviceUrl(UInfo uinfo) {
		try {
			String url = getBaseUrl(uinfo);
			url+="api/janalytic/v3/regdevice?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	static String getDefaultRegDeviceUrl() {
		try {
			String url = getDefaultBaseUrl();
			url+="api/janalytic/v3/regdevice?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	static String getUpdateDeviceUrl() {
		try {
			String url = getDefaultBaseUrl();
			url+="api/janalytic/v3/updatedevice?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	static String getRateUsCriteriaUrl() {
		try {
			String url = getDefaultBaseUrl();
			url+="api/janalytic/v3/rateus/criteria?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * The three ints are appended as decimal text with no range check.
	 */
	static String getRateUsPopupActionUrl(int source,int action,int impression) {
          try {
            String url = getDefaultBaseUrl();
            url+="api/janalytic/v3/rateus/new/popup/action?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode()+"&source="+source+"&action="+action+"&impression="+impression;
            return url;
        } catch(Exception e) {
            return null;
        }
	}
	
	static String getUpdateInfoUrl(String version) {
        try {
            String url = getDefaultBaseUrl();
             url+="api/janalytic/getupdateinfo?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode()+"&version="+version;
            return url;
        } catch(Exception e) {
            return null;
        }
	}
	
	static String getAppUpdateStatUrl(String action,String updateId) {
		try {
			String url = getDefaultBaseUrl();
			url+="api/janalytic/appupdatestat?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode()+"&action="+action+"&updateId="+updateId;
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * These ForIds variants fill the deviceid and userid parameters; the no-argument variants
	 * below pass nulls, which leaves both out.
	 */
	static String getAddSessionsUrlForIds(String deviceID, String userID) {
		return buildAddSessionsUrl((UInfo)null,deviceID,userID);
	}
	static String getAddEventsUrlForIds(String deviceID, String userID) {
		return buildAddEventsUrl((UInfo)null,deviceID,userID);
	}
	static String getAddScreensUrlForIds(String deviceID, String userID) {
		return buildAddScreensUrl((UInfo)null,deviceID,userID);
	}
	static String getAddAndroidCrashUrlForIds(String deviceID, String userID) {
		return buildAddAndroidCrashUrl((UInfo)null,deviceID,userID);
	}
	static String getAddAndroidNonFatalUrlForIds(String deviceID, String userID) {
		return buildAddAndroidNonFatalUrl((UInfo)null,deviceID,userID);
	}
	static String getAddSessionsUrl() {
		return buildAddSessionsUrl((UInfo)null,null,null);
	}
	static String getAddScreensUrl() {
		return buildAddScreensUrl(null,null,null);
	}
	static String getAddEventsUrl() {
		return buildAddEventsUrl(null,null,null);
	}
	static String getAddAndroidCrashUrl() {
		return buildAddAndroidCrashUrl(null,null,null);
	}
	static String getAddAndroidNonFatalUrl() {
		return buildAddAndroidNonFatalUrl(null,null,null);
	}
	
	
	private static String getBaseUrl(UInfo uinfo) {
		return buildBaseUrl(uinfo);
	}
	/**
	 * The current UInfo may be null; buildBaseUrl accepts that because getCountry never reads its
	 * argument.
	 */
	private static String getDefaultBaseUrl() {
		return buildBaseUrl(UInfoProcessor.getCurrentUInfo());
	}
    /**
     * Both hosts end in a slash, so endpoint paths are appended without a leading one.
     */
    private static String getHostDomain(String country,boolean isLocalBuild){
        if(isLocalBuild){
            return "localanalytics.example/";
        }
        return "analytics.example/";
    }
	private static String buildBaseUrl(UInfo uinfo) {
		String url = null;
        String buildType =  ConfigLoaders.getBuildType();
        String country = getCountry(uinfo);
        String localHost =  getHostDomain(country,true);
    	String liveHost =  getHostDomain(country,false);

		try{
            // Case-insensitive match: pre gives prejproxy and live gives jproxy on the live host;
            // local gives jproxy and localv2 gives jproxyv2 on the local host. For example
            // "LOCALV2" selects the jproxyv2 prefix on the local host.
            if ((buildType).equalsIgnoreCase("pre")) {
                url = "https://prejproxy." + liveHost;
            } else if ((buildType).equalsIgnoreCase("local")) {
                url = "https://jproxy." + localHost;
            } else if ((buildType).equalsIgnoreCase("localv2")) {
                url = "https://jproxyv2." + localHost;
            } else if ((buildType).equalsIgnoreCase("live")) {
                url = "https://jproxy." + liveHost;
            } else {
                // unknown build type: neither prefix nor host is known
                url = "https://nullnull";
            }
        }catch(Exception ex){
              // Reached when the build type is null, since equalsIgnoreCase on null throws; the
              // base then falls back to jproxy on the live host.
              url="https://jproxy."+liveHost;
        }
		return url;
	}
	
	/**
	 * Shape shared by the five upload builders here: base from uinfo or the current UInfo, fixed
	 * path, identifier and mode, then deviceid and userid each only when non-null.
	 */
	static String buildAddSessionsUrl(UInfo uinfo,String deviceID,String userID) {
		try {
			String url = uinfo == null ? getDefaultBaseUrl() : getBaseUrl(uinfo);
			url+="api/janalytic/v3/addsessions?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			if(deviceID!=null) {
				url+="&deviceid="+deviceID;
			}
			if(userID!=null) {
				url+="&userid="+userID;
			}
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Same construction as buildAddSessionsUrl; only the path differs, as in the crash and
	 * non-fatal builders below.
	 */
	static String buildAddEventsUrl(UInfo uinfo,String deviceID,String userID) {
		try {
			String url = uinfo == null ? getDefaultBaseUrl() : getBaseUrl(uinfo);
			url+="api/janalytic/v3/addevents?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			if(deviceID!=null) {
				url+="&deviceid="+deviceID;
			}
			if(userID!=null) {
				url+="&userid="+userID;
			}
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	static String buildAddScreensUrl(UInfo uinfo,String deviceID,String userID) {
		try {
			String url = uinfo == null ? getDefaultBaseUrl() : getBaseUrl(uinfo);
			url+="api/janalytic/v3/addscreens?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			if(deviceID!=null) {
				url+="&deviceid="+deviceID;
			}
			if(userID!=null) {
				url+="&userid="+userID;
			}
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	static String buildAddAndroidCrashUrl(UInfo uinfo,String deviceID,String userID) {
		try {
			String url = uinfo == null ? getDefaultBaseUrl() : getBaseUrl(uinfo);
			url+="api/janalytic/v3/addandroidcrash?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			if(deviceID!=null) {
				url+="&deviceid="+deviceID;
			}
			if(userID!=null) {
				url+="&userid="+userID;
			}
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	static String buildAddAndroidNonFatalUrl(UInfo uinfo,String deviceID,String userID) {
		try {
			String url = uinfo == null ? getDefaultBaseUrl() : getBaseUrl(uinfo);
			url+="api/janalytic/v3/addandroidnonfatal?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode();
			if(deviceID!=null) {
				url+="&deviceid="+deviceID;
			}
			if(userID!=null) {
				url+="&userid="+userID;
			}
			return url;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Ignores build type and UInfo and always targets the fixed live host; deviceid is added only
	 * when non-null.
	 */
	static String getMapDcDeviceIdUrl(String deviceid,String dc) {
		try {
			String url="https://jproxy.analytics.example/api/janalytic/v3/mapdcdeviceid?dc="+dc+"&mode="+Singleton.instance.getMode()+"&identifier="+Utils.getConfigValue("zanal_config_appid");
			if(deviceid != null) {
				url += "&deviceid="+deviceid;
			}
			return url;
		}catch(Exception e) {
			return null;
		}
	}

	static String getFeedbackUrl() {
		return getAddFeedbackUrl(null, null);
	}

	/**
	 * Here userid comes before deviceid, and each is appended only when non-null.
	 */
	static String getAddFeedbackUrl(String deviceID, String userID) {
		try {
			String url = getDefaultBaseUrl()+"api/janalytic/v3/addfeedback?&mode="+Singleton.instance.getMode()+"&identifier="+Utils.getConfigValue("zanal_config_appid");
			if(userID != null) {
				url+="&userid="+userID;
			}
			if(deviceID != null) {
				url+="&deviceid="+deviceID;
			}
			return url;
		}catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Sends only optstatus, with both ids left out.
	 */
	static String getOptInOutUrl(String optStatus) {
		try {
			return buildOptInOutUrl(null, null, optStatus);
		}catch(Exception e) {
			return null;
		}
	}
	/**
	 * optStatus is appended as given, so a null becomes the text null.
	 */
	static String buildOptInOutUrl(String deviceID,String userID,String optStatus) {
		try {
			String url = getDefaultBaseUrl()+"api/janalytic/v3/setoptinoptout?identifier="+Utils.getConfigValue("zanal_config_appid")+"&mode="+Singleton.instance.getMode()+"&optstatus="+optStatus;
			if(userID != null) {
				url+="&userid="+userID;
			}
			if(deviceID != null) {
				url+="&deviceid="+deviceID;
			}
			return url;
		}catch(Exception e) {
			return null;
		}
	}
}
