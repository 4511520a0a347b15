/*
 * Runs storage and network jobs on its own looper, keyed by Message.what. onLooperPrepared creates
 * the handler and puts job 4 at the head of the queue. That job loads device and user data,
 * registering the device if needed. Other jobs save crashes, add or remove users, send opt-status
 * changes and register the device for a user. Along the way they update static state in
 * UInfoProcessor and DInfoProcessor and the active flag of Singleton.instance. Network work sits
 * in try blocks that print and drop any exception, so a failed request does not end the thread.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

class LPThread extends HandlerThread
{
	/**
	 * Null until onLooperPrepared runs on the new thread, so senders must wait for that before
	 * posting.
	 */
	Handler handler;
	
	LPThread(String name, int priority)
	{
		super(name, priority);
	}
	
	@Override
	protected void onLooperPrepared()
	{
		handler = new Handler(getLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				
				case 1:		//DataWrapper
					
					// Only Crash payloads are stored; any other payload is ignored.
					if(msg.obj != null && msg.obj instanceof Crash)
					{
						DataWrapper.saveCrash((Crash)msg.obj);
					}
					break;
					
				case 2:     //DataWrapper + WebService
					
					if(msg.obj != null && msg.obj instanceof UInfo)
					{
						UInfo uinfo = (UInfo) msg.obj;

						// When a cached copy of this user exists, only opt status, state and
						// settings are taken from the incoming object. The cached object is saved,
						// made current and swapped into the users list. The method then returns,
						// skipping both the network registration and the active-flag sync below.
						UInfo cacheuinfo = DataWrapper.getCachedUser(uinfo);
						if(cacheuinfo != null)
						{
							cacheuinfo.setOptStatus(uinfo.getOptStatus());
							cacheuinfo.setState(uinfo.getState());
							cacheuinfo.setSettings(uinfo.getSettings());
							DataWrapper.saveUser(cacheuinfo);
							UInfoProcessor.currentUser = cacheuinfo;
							UInfoProcessor.hasCurrentUser = true;

							int index = -1;

							// Keeps the last matching index. That entry is removed and the cached
							// object appended, so the user moves to the tail of the list. If
							// nothing matches, the list is unchanged.
							for(int i=0;i<UInfoProcessor.users.size();i++)
							{
								if(uinfo.equals(UInfoProcessor.users.get(i)))
								{
									index = i;
								}
							}
							if(index != -1)
							{
								UInfoProcessor.users.remove(index);
								UInfoProcessor.users.add(cacheuinfo);
							}
							return;
						}
						// For a new user, state comes from storage, then the user is saved and
						// appended to UInfoProcessor.users. It becomes current only if isCurrent()
						// is true; otherwise the previous current user is the one checked for a
						// missing id below.
						uinfo.setState(DataWrapper.getState(uinfo));

						DataWrapper.saveUser(uinfo);
						UInfoProcessor.users.add(uinfo);

						if(uinfo.isCurrent())
						{
							UInfoProcessor.currentUser = uinfo;
							UInfoProcessor.hasCurrentUser = true;
						}

						try
						{
							// Registers the current user when it has no user id yet, using the
							// device-specific URL once a device id exists. The id comes from the
							// response's "data" field and is stored in memory and persisted
							// against the user's email. Any failure is printed and leaves the id
							// unset.
							if(UInfoProcessor.currentUser.getUserId() == null || UInfoProcessor.currentUser.getUserId().isEmpty())
							{
								JSONRequest jRequest = new JSONRequest(DInfoProcessor.getDeviceJson().toString());
								HashMap<String, String> headers = new HashMap<String, String>();
								headers.put("zak",Singleton.instance.getAppKey());
								headers.put("mam",UInfoProcessor.currentUser.getEmail());
								headers.put("uuid",Utils.getUuid());
								String url = null;
								if(DInfoProcessor.deviceInfo.getDeviceId() != null && !DInfoProcessor.deviceInfo.getDeviceId().isEmpty())
								{
									url = ApiBuilder.getRegUserUrl(DInfoProcessor.deviceInfo.getDeviceId());
								}
								else
								{
									url = ApiBuilder.getDefaultRegUserUrl();
								}
								String response = Singleton.instance.networkStack.request(url, "POST",jRequest, headers, Singleton.instance.apiToken);
								JSONObject jResponse = new JSONObject(response);
								
								String zuid = jResponse.getString("data");
								UInfoProcessor.currentUser.setUserId(zuid);
								DataWrapper.updateUserId(UInfoProcessor.getCurrentUser().getEmail(), zuid);
								
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					// Runs for every job-2 message that does not return early, even when obj is
					// not a UInfo. It brings Singleton's active flag in line with
					// ZAnalytics.isEnabled(), calling setActive only when the flag differs.
					if(ZAnalytics.isEnabled())
					{
						if(Singleton.instance != null)
						{
							if(!Singleton.instance.active)
							{
								Singleton.instance.setActive((Application)Utils.getAppContext(),true);
							}
						}
					}
					else
					{
						if(Singleton.instance != null)
						{
							if(Singleton.instance.active)
							{
								Singleton.instance.setActive((Application)Utils.getAppContext(),false);
							}
						}
					}
					break;
					
				case 3:		//DataWrapper + WebService

					if(msg.obj != null && msg.obj instanceof UInfo)
					{
						UInfo uinfo = (UInfo)msg.obj;
						// The local record is deleted first, so it is gone even when the
						// unregister request is skipped or fails. The request is sent only when
						// both the device id and the user id are known, with the app key header
						// and no body.
						DataWrapper.deleteUser(uinfo.getEmail());
						try
						{
							if(DInfoProcessor.deviceInfo.getDeviceId() != null && !DInfoProcessor.deviceInfo.getDeviceId().isEmpty() )
							{
								if(uinfo.getUserId() != null && !uinfo.getUserId().isEmpty())
								{
									String urlString = ApiBuilder.getUnregUserUrl(DInfoProcessor.deviceInfo.getDeviceId(), uinfo.getUserId());
									HashMap<String, String> headers = new HashMap<String, String>();
									headers.put("zak",Singleton.instance.getAppKey());
									Singleton.instance.networkStack.request(urlString, "POST", null, headers, Singleton.instance.apiToken);
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
					
				case 4:		//DataWrapper + WebService
					
					try
					{
						// Loads device and user data before anything reads
						// DInfoProcessor.deviceInfo. When analytics is disabled, the job only
						// calls ZAnalytics.disable. Otherwise it registers the device if no id is
						// stored, then may start sync.
						DInfoProcessor.load();
						UInfoProcessor.load();
						
						if(!ZAnalytics.isEnabled())
						{
							ZAnalytics.disable((Application)Utils.getAppContext());
						}
						else
						{
							if(DInfoProcessor.deviceInfo.getDeviceId() == null || DInfoProcessor.deviceInfo.getDeviceId().equals(""))
							{
								JSONRequest jRequest = new JSONRequest(DInfoProcessor.getDeviceJson().toString());
								HashMap<String, String> headers = new HashMap<String, String>();
								headers.put("zak",Singleton.instance.getAppKey());
								headers.put("uuid",Utils.getUuid());
								String urlString = null;
								String response = null;
								// With a device count above 1 the update-device URL is used,
								// otherwise the default registration URL. Both are posted the same
								// device JSON and headers.
								if(DInfoProcessor.deviceCount > 1)
								{
									urlString = ApiBuilder.getUpdateDeviceUrl();
									response =  Singleton.instance.networkStack.request(urlString, "POST", jRequest, headers, Singleton.instance.apiToken);
								}
								else
								{
									urlString = ApiBuilder.getDefaultRegDeviceUrl();
									response = Singleton.instance.networkStack.request(urlString, "POST", jRequest, headers, Singleton.instance.apiToken);
								}
								
								if(response != null)
								{
									JSONObject jResponse = new JSONObject(response);
									
									String zdid = jResponse.getString("data");
									// The storage key is the string form of what a second
									// DInfoProcessor.load() call returns. The id from "data" is
									// then also set in memory.
									DataWrapper.updateDeviceId(""+ DInfoProcessor.load() , zdid);
									DInfoProcessor.deviceInfo.setDeviceId(zdid);
								}
							}
							
							// Sync starts only if the config flag is set. An exception during
							// device registration skips it, since both sit in the same try.
							if(ConfigLoaders.isConfigEnabled("zanal_config_sync_adapter"))
							{
								Sync.start();
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace(); 
					}
					break;
					
				// Job 7 posts "true" to the opt URL. When the response text contains 2000, it
				// records opt status "false" for the current user, both in storage and in memory.
				case 7:    //WebService
					
					try
					{
						UInfo uInfo = UInfoProcessor.getCurrentUser();
						DInfo dInfo = DInfoProcessor.deviceInfo;
						
						String urlString = "";
						HashMap<String,String> headers = new HashMap<String,String>();
						headers.put("zak", Singleton.instance.getAppKey());
						headers.put("uuid", Utils.getUuid());
						
						JSONObject jo = new JSONObject();

						jo.put("deviceinfo", dInfo.toJson());
						JSONRequest jRequest = new JSONRequest(jo.toString());
						
						// When both a device id and a user id exist, the URL is built from ids
						// reread through BasicInfo. With only a device id, or neither, the user id
						// is left out. In those cases the current user's email, passed through
						// Utils.encrypt, goes in the mam header instead.
						if((dInfo.getDeviceId() != null) && (uInfo != null) && (uInfo.getUserId() != null))
						{
							UInfo uinfo1 = BasicInfo.getUserInfo();
							DInfo dinfo1 = BasicInfo.getDeviceInfo();

							urlString = ApiBuilder.buildOptInOutUrl(dinfo1.getDeviceId(),uinfo1.getUserId(),"true");
						}
						else if(dInfo.getDeviceId() != null)
						{
							urlString = ApiBuilder.buildOptInOutUrl(dInfo.getDeviceId(),null,"true");
							
							if(uInfo != null && uInfo.getEmail() != null)
							{
								String encryptedMamString = Utils.encrypt(uInfo.getEmail());
								headers.put("mam", encryptedMamString);
							}
						}
						else
						{
							urlString = ApiBuilder.getOptInOutUrl("true");
							
							if(uInfo != null && uInfo.getEmail() != null)
							{
								String encryptedMamString = Utils.encrypt(uInfo.getEmail());
								headers.put("mam", encryptedMamString);
							}
						}
						
						String response = "";
						if(!urlString.equals(""))
						{
							response = Singleton.instance.networkStack.request(urlString, "POST", jRequest, headers, Singleton.instance.apiToken);
							if(response.contains("2000") )
							{
								DataWrapper.updateOptStatus(uInfo.getEmail(), "false");
								UInfoProcessor.getCurrentUser().setOptStatus("false");
							}
						}
						
					}
					catch(Exception e)
					{
						e.printStackTrace(); 
					}
					break;
					
				case 8:		//WebService
					
					try
					{
						UInfo uInfo = UInfoProcessor.getCurrentUser();
						DInfo dInfo = DInfoProcessor.deviceInfo;
						
						String urlString = "";
						HashMap<String,String> headers = new HashMap<String,String>();
						headers.put("zak", Singleton.instance.getAppKey());
						headers.put("uuid", Utils.getUuid());
						String response = "";
						
						JSONObject jo = new JSONObject();
						
						jo.put("deviceinfo", dInfo.toJson());
						JSONRequest jRequest = new JSONRequest(jo.toString());
						
						// Uses the same URL and header choice as job 7, with "false" in the URL.
						// On a response containing 2000, the stored opt status becomes "true".
						if((dInfo.getDeviceId() != null) && (uInfo != null) && (uInfo.getUserId() != null))
						{
							UInfo uinfo1 = BasicInfo.getUserInfo();
							DInfo dinfo1 = BasicInfo.getDeviceInfo();
							
							urlString = ApiBuilder.buildOptInOutUrl(dinfo1.getDeviceId(),uinfo1.getUserId(),"false");
						}
						else if(dInfo.getDeviceId() != null)
						{
							urlString = ApiBuilder.buildOptInOutUrl(dInfo.getDeviceId(),null,"false");
							
							if(uInfo != null && uInfo.getEmail() != null)
							{
								String encryptedMamString = Utils.encrypt(uInfo.getEmail());
								headers.put("mam", encryptedMamString);
							}
						}
						else
						{
							urlString = ApiBuilder.getOptInOutUrl("false");
							
							if(uInfo != null && uInfo.getEmail() != null)
							{
								String encryptedMamString = Utils.encrypt(uInfo.getEmail());
								headers.put("mam", encryptedMamString);
							}
						}
						
						if(!urlString.equals(""))
						{
							response = Singleton.instance.networkStack.request(urlString, "POST", jRequest, headers, Singleton.instance.apiToken);
							if(response != null && response.contains("2000") )
							{
								DataWrapper.updateOptStatus(uInfo.getEmail(), "true");
								UInfoProcessor.getCurrentUser().setOptStatus("true");
							}
						}
						
					}
					catch(Exception e)
					{
						e.printStackTrace(); 
					}
					break;
					
				case 9:		//CACHE + WEB
					
					if(msg.obj != null && msg.obj instanceof UInfo)
					{
						UInfo uInfo = (UInfo) msg.obj;
						
						try
						{
							JSONRequest jRequest = new JSONRequest(DInfoProcessor.getDeviceJson().toString());
							HashMap<String, String> headers = new HashMap<String, String>();
							headers.put("zak",Singleton.instance.getAppKey());
							headers.put("uuid",Utils.getUuid());
							HashMap<String, String> mapHeaders = new HashMap<String, String>();
							mapHeaders.put("zak",Singleton.instance.getAppKey());
							mapHeaders.put("uuid",Utils.getUuid());
							
							// The data-centre mapping request is sent only when getCountry returns
							// a non-empty string for this user, and its response is ignored. Both
							// header maps hold the same app key and uuid.
							String mapUrl = ApiBuilder.getCountry(uInfo);
							if(mapUrl != null && !mapUrl.isEmpty())
							{
								Singleton.instance.networkStack.request(ApiBuilder.getMapDcDeviceIdUrl(null, ApiBuilder.getCountry(uInfo)), "POST", jRequest, mapHeaders, Singleton.instance.apiToken);
							}
							
							
							// Next, the device is registered through the user-specific URL. The
							// returned "data" id is stored under the same key scheme as job 4.
							String urlString = ApiBuilder.getRegDeviceUrl(uInfo);
							String response = Singleton.instance.networkStack.request(urlString, "POST", jRequest, headers, Singleton.instance.apiToken);
							if(response != null)
							{
								JSONObject jResponse = new JSONObject(response);
								
								String zdid = jResponse.getString("data");
								DataWrapper.updateDeviceId(""+ DInfoProcessor.load() , zdid);
								DInfoProcessor.deviceInfo.setDeviceId(zdid);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
					
				default:
					break;
				}
			}
		};
		
		// Placed at the front of the queue, so job 4 runs first even if other messages are posted
		// through the handler before it is handled.
		Message message = new Message();
		message.what = 4;
		
		this.handler.sendMessageAtFrontOfQueue(message);
	}
}
