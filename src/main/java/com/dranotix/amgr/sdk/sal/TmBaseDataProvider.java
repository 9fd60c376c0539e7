/*
 * Turns JSON response bodies into result objects and hands each one, with the stored caller
 * reference, to the listener given at construction. Each parse method builds a Gson instance,
 * mostly through getGson (an ISO date deserializer plus an optional extra type adapter),
 * deserializes the body, and then calls onSalData. Errors go through handleError to onSalError
 * instead. The inner deserializer classes cover links objects with free-form keys and pending-item
 * lists that arrive under several keys. Most parse methods catch parsing exceptions, print them,
 * and still deliver a result, which may be null.
 */
package com.dranotix.amgr.sdk.sal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmVolleyWrapper;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.VolleyErrorHelper;
import com.dranotix.amgr.sdk.objects.TmAccountLinkResult;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmAuthResultEx;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventAndSections;
import com.dranotix.amgr.sdk.objects.TmEventResult;
import com.dranotix.amgr.sdk.objects.TmEventsResult;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmGetPostingResult;
import com.dranotix.amgr.sdk.objects.TmGetTermsOfUseResult;
import com.dranotix.amgr.sdk.objects.TmLinks;
import com.dranotix.amgr.sdk.objects.TmLinksEx;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmMergeTagsResult;
import com.dranotix.amgr.sdk.objects.TmPasswordPolicyResult;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceResultEx;
import com.dranotix.amgr.sdk.objects.TmPendingItems;
import com.dranotix.amgr.sdk.objects.TmPendingItemsResult;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmPosting;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResultEx;
import com.dranotix.amgr.sdk.objects.TmPostingsResultEx;
import com.dranotix.amgr.sdk.objects.TmResultBase;
import com.dranotix.amgr.sdk.objects.TmSellersGuideResultEx;
import com.dranotix.amgr.sdk.objects.TmServiceParams;
import com.dranotix.amgr.sdk.objects.TmSubLinks;
import com.dranotix.amgr.sdk.objects.TmTicketRenderData;
import com.dranotix.amgr.sdk.objects.TmTicketRenderDataResult;
import com.dranotix.amgr.sdk.objects.TmTransferPolicyResult;
import com.dranotix.amgr.sdk.objects.TmUpcomingEventsResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The result passed to the listener is cast unchecked to T, so the listener's type argument must
 * match whichever parse method the subclass calls.
 */
abstract class TmBaseDataProvider<T> implements ITmDataProvider {
	private final static String TAG = MiscUtils.makeLogTag(TmBaseDataProvider.class);

	/**
	 * Context, service parameters, transport, listener and caller reference are all fixed at
	 * construction and shared by every parse method.
	 */
	protected Context mContext;

	protected TmServiceParams mServiceParams = null;
	/**
	 * The field is static, so each provider built with a positive connectionTimeout changes the
	 * timeout for every provider in the process; 0 or less keeps the current value, 20000 ms at
	 * first.
	 */
	protected static int msTimeOutMilliSecs = 20000;

	TmVolleyWrapper mVolley = null;
	TmEventServiceEx.ISalDataListener<T> mListener = null;
	TmEventServiceEx.CallerReference mCallbackReference = null;
	
	/**
	 * serviceParams is dereferenced right away, so it must not be null.
	 */
	public TmBaseDataProvider(Context context, TmServiceParams serviceParams, 
			TmVolleyWrapper volley, 
			TmEventServiceEx.ISalDataListener<T> listener,
			TmEventServiceEx.CallerReference callbackReference) {
			mContext = context;
			mServiceParams = serviceParams;
			mVolley = volley;
			mListener = listener;
			mCallbackReference = callbackReference;

			if (mServiceParams.connectionTimeout > 0) {
				msTimeOutMilliSecs = mServiceParams.connectionTimeout;
			}
	}

	/**
	 * Builds a fresh builder on each call, so adapters registered by one caller never leak into
	 * another's Gson instance.
	 */
	private static GsonBuilder getGsonBuilder() {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new MiscUtils.JsonIsoDateDeSerializer());
		
		return gsonb;
	}

	/**
	 * Passing a null type skips the extra registration, which yields a Gson with only the date
	 * deserializer; the adapter argument is then ignored.
	 */
	public static Gson getGson(Type ochiType, Object objectTypeAdapater) {
		GsonBuilder gsonb = getGsonBuilder();
		if (ochiType != null) {
			gsonb.registerTypeAdapter(ochiType, objectTypeAdapater);
		}
		return gsonb.create();
	}

	/**
	 * There is no try block here, so a malformed body throws out of this method and the listener
	 * is not called.
	 */
	protected void parseTmEventsResult(String jsonResultData) {
		Gson gson = getGson(TmEventsResult.class, new TmEventsResultDeserializer());

		TmEventsResult result = gson.fromJson(jsonResultData, TmEventsResult.class);
		
		mListener.onSalData(mCallbackReference, (T) result);
	}
        

    /**
     * Routes an already-parsed API error to the listener with the same caller reference used for
     * data callbacks.
     */
    protected void handleError(TmApiErrorResponse error){
        mListener.onSalError(mCallbackReference,error);
    }

	/**
	 * When an inventory provider listener is configured, it is notified first with a simplified
	 * map per event, and only then does the data listener receive the full result.
	 */
	protected void parseTmUpcomingEventsResult(String jsonResultData) {
		Gson gson = getGson(TmUpcomingEventsResult.class, new TmUpcomingEventsResultDeserializer());

		TmUpcomingEventsResult result = gson.fromJson(jsonResultData, TmUpcomingEventsResult.class);
		
		// The config is looked up again on each use instead of being cached, so the listener that
		// is called is the one set at the moment of the call.
		if(AmgrGlobal.getInstance().getConfig().getInventoryProviderListener() != null){
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
			for(TmEvent tmEvent : result.events){
				data.add(simpleEvent(tmEvent));
			}
			
			AmgrGlobal.getInstance().getConfig().getInventoryProviderListener().inventoryProvided(null, data);
		}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}
        
	/**
	 * Flattens an event to event_id, description and an event_date sub-map with seven date and
	 * time fields; event_date must be non-null or this throws.
	 */
	private HashMap<String,Object> simpleEvent(TmEvent tmEvent){
		HashMap<String,Object> eventMap = new HashMap<String,Object>();
		
		eventMap.put("event_id", tmEvent.event_id);
		eventMap.put("description", tmEvent.description);
		
		HashMap<String,Object> dateMap = new HashMap<String,Object>();
		dateMap.put("date", tmEvent.event_date.date);
		dateMap.put("date_override_text", tmEvent.event_date.date_override_text);
		dateMap.put("datetime", tmEvent.event_date.datetime);
		dateMap.put("has_date_override", tmEvent.event_date.has_date_override);
		dateMap.put("has_time_override", tmEvent.event_date.has_time_override);
		dateMap.put("time", tmEvent.event_date.time);
		dateMap.put("time_override_text", tmEvent.event_date.time_override_text);
		
		eventMap.put("event_date", dateMap);
		
		return eventMap;
	}
		
	/**
	 * This builder is the same as getGson's plus a TmLinksEx adapter. On a parse failure the
	 * wrapper is still delivered, with data left null.
	 */
	protected void parseTicketRenderDataResult(String jsonResultData) {
		TmTicketRenderDataResult result = new TmTicketRenderDataResult();
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new MiscUtils.JsonIsoDateDeSerializer());
		gsonb.registerTypeAdapter(TmLinksEx.class, new TmLinksExDeserializer());
		Gson gson =  gsonb.create();

		TmTicketRenderData render_data = null;
		
		try {
				render_data = gson.fromJson(jsonResultData, TmTicketRenderData.class);
			} catch (Exception e) {
				e.printStackTrace();
			}			

		result.data = render_data;
		
		mListener.onSalData(mCallbackReference, (T)result);
	}




	/**
	 * An inner class, not a static nested one, because it calls the outer instance's
	 * deserializeTmLinks. Keys are matched case-insensitively, so "Links" or "EVENTS" are
	 * recognized, and all other keys are ignored.
	 */
	public class TmUpcomingEventsResultDeserializer implements JsonDeserializer<TmUpcomingEventsResult> {
	  public TmUpcomingEventsResult deserialize(JsonElement jelem, Type theType, JsonDeserializationContext context)
	      throws JsonParseException {

	    TmUpcomingEventsResult result = new TmUpcomingEventsResult();
	    
	    JsonObject jobject = jelem.getAsJsonObject();
	    for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {

	          JsonElement jElem = entry.getValue();
	          if (entry.getKey().compareToIgnoreCase("links") == 0) {
	      			// links have no fixed set of keys, so they get their own deserializer
	      		result.links = deserializeTmLinks(jElem.toString());
	          }
	          if (entry.getKey().compareToIgnoreCase("events") == 0) {
				// Events are read with the date-only Gson as a Collection<TmEvent>; a failure here
				// is not caught and ends the whole deserialization.
				Gson gson = getGson(null, null);
				Type collectionType = new TypeToken<Collection<TmEvent>>(){}.getType();

				result.events = gson.fromJson(jElem.toString(), collectionType);
	          }
	      		
	        
	    }
	    
	    
      return result;

	  }
      
    }

    
    /**
     * Takes the links JSON as text and parses it again with TmLinksDeserializer registered,
     * because the calling deserializer only has a JsonElement and no Gson configured for TmLinks.
     */
    private TmLinks deserializeTmLinks(String jData) {
    	Gson gsonTmLinks = getGson(TmLinks.class, new TmLinksDeserializer());

		TmLinks links = gsonTmLinks.fromJson(jData, TmLinks.class);

		return links;
    }


	/**
	 * Copies each top-level entry as a string pair into links.data, keeping the JSON order through
	 * the LinkedHashMap cast.
	 */
	public class TmLinksDeserializer implements JsonDeserializer<TmLinks> {
	  public TmLinks deserialize(JsonElement jElem, Type theType, JsonDeserializationContext context)
	      throws JsonParseException {

	    TmLinks links = new TmLinks();
    
	    JsonObject jobject = jElem.getAsJsonObject();
	    for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
	      // getAsString throws for object or array values, and the cast throws if data is not a
	      // LinkedHashMap; either way only that entry is skipped, for example {"a":"x","b":{}}
	      // keeps just "a".
	      try {
	    	new LinkedHashMap<String, String>();
	    	((LinkedHashMap) links.data).put(entry.getKey(), entry.getValue().getAsString());
	      } catch (Exception ex) {
	        ex.printStackTrace();
	    	continue;
	      }
	    }
	    
	    
      return links;

	  }
	}
	
	
	/**
	 * Reads a two-level object: each top-level value must be an object whose members are strings,
	 * collected into a TmSubLinks stored under the top-level key.
	 */
	public class TmLinksExDeserializer implements JsonDeserializer<TmLinksEx> {
	  public TmLinksEx deserialize(JsonElement jElem, Type theType, JsonDeserializationContext context)
	      throws JsonParseException {

	    TmLinksEx links = new TmLinksEx();
    
	    JsonObject jobject = jElem.getAsJsonObject();
	    for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
	      // The sublink is stored only after its inner loop finishes, so one bad value drops the
	      // whole entry; for example {"self":{"href":"/x"},"n":3} keeps only "self", because 3 is
	      // not an object.
	      try {
	    	Gson gson = getGson(null, null);
	    	JsonObject jo = entry.getValue().getAsJsonObject();
			TmSubLinks sublink = new TmSubLinks();
			for (Map.Entry<String, JsonElement> e : jo.entrySet()) {
        		((HashMap)sublink.data).put(e.getKey(), e.getValue().getAsString());
      		}       	
			
			((HashMap)links.data).put(entry.getKey(), sublink);
	      } catch (Exception ex) {
	        ex.printStackTrace();
	    	continue;
	      }
	    }
	    
	    
      return links;

	  }
	}
	
	
	/**
	 * Flat variant that maps each string-valued member into links.data and skips members whose
	 * value is not a primitive.
	 */
	public class TmSubLinksDeserializer implements JsonDeserializer<TmSubLinks> {
	  public TmSubLinks deserialize(JsonElement jElem, Type theType, JsonDeserializationContext context)
	      throws JsonParseException {

	    TmSubLinks links = new TmSubLinks();
    
	    JsonObject jobject = jElem.getAsJsonObject();
	    for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
	      try {
	    	((HashMap)links.data).put(entry.getKey(), entry.getValue().getAsString());
	      } catch (Exception ex) {
	        ex.printStackTrace();
	    	continue;
	      }
	    }
	    
	    
      return links;

	  }
	}
	
	
	
	
	/**
	 * Works like the upcoming-events deserializer but reads inventory_items as TmEventAndSections.
	 * Each entry has its own try, so a failing key is logged and the remaining keys are still
	 * read.
	 */
	public class TmEventsResultDeserializer implements JsonDeserializer<TmEventsResult> {
	  public TmEventsResult deserialize(JsonElement jelem, Type theType, JsonDeserializationContext context)
	      throws JsonParseException {

	    TmEventsResult result = new TmEventsResult();
	    
	    
	    JsonObject jobject = jelem.getAsJsonObject();
	    for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {
		    try {
	          JsonElement jElem = entry.getValue();
	          if (entry.getKey().compareToIgnoreCase("links") == 0) {
		      			// links have no fixed set of keys, so they get their own deserializer
		      		result.links = deserializeTmLinks(jElem.toString());
		      		}
	          if (entry.getKey().compareToIgnoreCase("inventory_items") == 0) {
					Gson gson = getGson(null, null);
					Type collectionType = new TypeToken<Collection<TmEventAndSections>>(){}.getType();

					result.inventory_items = gson.fromJson(jElem.toString(), collectionType);
	          }
		    		} 
		    catch (Exception ex) {
		    	Log.d(TAG, ex.toString());
		    	ex.printStackTrace(); 
		    }
	    				
	    }

      return result;

	  }
      
    }

	/**
	 * Lists under invites, transfers and postings (any letter case) are merged into the single
	 * result.data in the order the keys appear, for example {"invites":[a],"transfers":[b,c]}
	 * gives three items.
	 */
	public class TmPendingItemsResultDeserializer implements JsonDeserializer<TmPendingItemsResult> {
	  public TmPendingItemsResult deserialize(JsonElement jelem, Type theType, JsonDeserializationContext context)
	      throws JsonParseException {

	    TmPendingItemsResult result = new TmPendingItemsResult();
	    
	    JsonObject jobject = jelem.getAsJsonObject();
	    for (Map.Entry<String, JsonElement> entry : jobject.entrySet()) {

	          JsonElement jElem = entry.getValue();
	          if (   (entry.getKey().compareToIgnoreCase("invites") == 0)
	    		  || (entry.getKey().compareToIgnoreCase("transfers") == 0)
	    		  || (entry.getKey().compareToIgnoreCase("postings") == 0) ) {
					Gson gson = getGson(null, null);
					Type collectionType = new TypeToken<Collection<TmPendingItems>>(){}.getType();

					// The try is per list, so a list that fails to parse is skipped while the
					// lists already added, and any later ones, are kept.
					try {
							Collection<TmPendingItems> pendingItems = gson.fromJson(jElem.toString(), collectionType);
								
							result.data.addAll(pendingItems);

					} catch (Exception e) {
						e.printStackTrace();
					}
	          }
	    
	    
      }	    
	    
      return result;

	  }
    }

		
	/**
	 * Items posted for sale come back as a postings result and are read with the plain date Gson;
	 * every other pending type goes through the merging deserializer.
	 */
	protected void parsePendingItemsResult(TmPendingItemsType pendingItemsType, String jsonResultData) {

		TmResultBase result = null;
		
		if (pendingItemsType == TmPendingItemsType.PostedForSale) {
			try {
				Gson gson = getGson(null, null);
				result = gson.fromJson(jsonResultData, TmPostingsResultEx.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Gson gson = getGson(TmPendingItemsResult.class, new TmPendingItemsResultDeserializer());
			// An empty body for non-posting types yields an empty result object instead of the
			// null that parsing an empty string would give.
			if (TextUtils.isEmpty(jsonResultData)) {
				result = new TmPendingItemsResult();
			} else {
				try {
					result = gson.fromJson(jsonResultData, TmPendingItemsResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// result may still be null here if parsing threw, and it is delivered anyway.
		mListener.onSalData(mCallbackReference, (T)result);
	}

	
	/**
	 * Reads only the base status fields; a parse failure delivers null.
	 */
	protected void parsePostTransfer(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;
		try {
			result = gson.fromJson(jsonResultData, TmResultBase.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListener.onSalData(mCallbackReference, (T)result);
	}

	
	/**
	 * Same base-result handling as a posted transfer.
	 */
	protected void parseDeleteTransfer(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;
		try {
			result = gson.fromJson(jsonResultData, TmResultBase.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListener.onSalData(mCallbackReference, (T)result);
	}

	
	
	/**
	 * Accepting and declining an invite share this parser, since both responses are read only as a
	 * base result.
	 */
	protected void parseAcceptDeclineInvite(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;
		try {
			result = gson.fromJson(jsonResultData, TmResultBase.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListener.onSalData(mCallbackReference, (T) result);
	}


	/**
	 * An empty body is treated as a default policy object rather than passed to Gson.
	 */
	protected void parseTransferPolicyResult(String jsonResultData) {
		TmTransferPolicyResult result = null; 
		
		Gson gson = getGson(null, null);

		if (TextUtils.isEmpty(jsonResultData)) {
				result = new TmTransferPolicyResult();
		} else {		
			try {
				result = gson.fromJson(jsonResultData, TmTransferPolicyResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mListener.onSalData(mCallbackReference, (T) result);
	}
       
    
    /**
     * Builds the JSON for a bare success with the given status code, for example 204, so that
     * bodyless responses can still go through the string-based parse methods. It uses a plain Gson
     * without the date adapter, which is enough because only base fields are written.
     */
    protected String getDummySuccessResult(int httpStatusCode){
    	TmResultBase result = new TmResultBase();
    	result.success = true;
    	result.httpStatusCode = httpStatusCode;
    	Gson gson = new Gson();
    	return gson.toJson(result);
    }
    

	/**
	 * success is forced to true after parsing, whatever the body says. There is no try, so a parse
	 * failure propagates to the caller.
	 */
	protected void parsePostingPolicyResult(String jsonResultData) {
		Gson gson = getGson(null, null);
		TmPostingPolicyResultEx result = gson.fromJson(jsonResultData, TmPostingPolicyResultEx.class);		
		result.success = true;

		mListener.onSalData(mCallbackReference, (T)result);
	}


	/**
	 * A failure leaves result null, and the listener still receives it.
	 */
	protected void parseUpdatePayoutPreference(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;		
		try {
				result = gson.fromJson(jsonResultData, TmResultBase.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}

	
	/**
	 * Same catch-and-deliver pattern, producing a TmAccountLinkResult or null.
	 */
	protected void parseAccountLinkResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmAccountLinkResult result = null;		
		try {
				result = gson.fromJson(jsonResultData, TmAccountLinkResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}

	
	/**
	 * The body is the preference itself, so it is wrapped. success is set only when fromJson
	 * returns without throwing, and a failure still delivers the non-null wrapper.
	 */
	protected void parseGetPayoutPreferenceResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmPayoutPreferenceResultEx result = new TmPayoutPreferenceResultEx();
		
		try {
				result.payout_preference = gson.fromJson(jsonResultData, TmPayoutPreference.class);
				result.success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		mListener.onSalData(mCallbackReference, (T)result);
	}


	/**
	 * The sellers' guide is read straight into the result type; a failure delivers null.
	 */
	protected void parsePostingGuideLineItemsResult(String jsonResultData) {
		TmSellersGuideResultEx result = null;
		
		Gson gson = getGson(null, null);

		try {
				result = gson.fromJson(jsonResultData, TmSellersGuideResultEx.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		mListener.onSalData(mCallbackReference, (T)result);
	}


	/**
	 * Only base status fields are read from the post-tickets response.
	 */
	protected void parsePostTicketsResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;		
		try {
				result = gson.fromJson(jsonResultData, TmResultBase.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}
	

	/**
	 * Deleting a posting is read as a base result; a failure delivers null.
	 */
	protected void parseDeletePosting(String jsonResultData) {
		TmResultBase result = null;

		Gson gson = getGson(null, null);

		try {
			result = gson.fromJson(jsonResultData, TmResultBase.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListener.onSalData(mCallbackReference, (T)result);
	}

       
	/**
	 * The wrapper is always non-null, but its success field is never set here, unlike the member
	 * parser.
	 */
	protected void parseGetPostingResult(String jsonResultData) {
		Gson gson = getGson(null, null);
		TmGetPostingResult result = null;
		
		result = new TmGetPostingResult();
		
		try {
			result.posting = gson.fromJson(jsonResultData, TmPosting.class);			
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListener.onSalData(mCallbackReference, (T)result);
	}

	
	/**
	 * success is set only if reading the member did not throw.
	 */
	protected void parseGetMemberResult(String jsonResultData) {
		Gson gson = getGson(null, null);
		TmGetMemberResult result = null;
		
		result = new TmGetMemberResult();
		
		try {
			result.member = gson.fromJson(jsonResultData, TmMember.class);			
			result.success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListener.onSalData(mCallbackReference, (T)result);
	}

	
	/**
	 * Only base status fields are read from the terms-agreement response.
	 */
	protected void parseSetTermsOfUseAgreedResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;		
		try {
				result = gson.fromJson(jsonResultData, TmResultBase.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}
	
	
	/**
	 * This builder registers both link adapters but not the Date deserializer used elsewhere.
	 */
	protected void parseGetTermsOfUseResult(String jsonResultData) {
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(TmLinksEx.class, new TmLinksExDeserializer());
		gsonb.registerTypeAdapter(TmSubLinks.class, new TmSubLinksDeserializer());
		Gson gson =  gsonb.create();

		TmGetTermsOfUseResult result = new TmGetTermsOfUseResult();
		// If parsing throws, the empty object created above is delivered; if the body is empty,
		// Gson returns null and that null replaces it.
		try {
			result = gson.fromJson(jsonResultData, TmGetTermsOfUseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}


	/**
	 * Builds a fixed error body (error_code 4003, status_code 500) and sends it through the same
	 * parser and error path as a real API error, so listeners handle both alike.
	 */
	protected void raiseMustUseTermsOfUseError() {
		String errorStr = "{\"errors\":[{\"fields\":[\"username\", \"password\"],\"error_code\":4003,\"description\":\"Member Must Accept Terms of Use\"}],\"status_code\":500,\"description\":\"Internal Server Error\"}";
		TmApiErrorResponse response = VolleyErrorHelper.parseResponse(errorStr);
		handleError(response);
	}
	

	/**
	 * The code is spliced into the JSON text; for example errorCode 1234 yields "error_code":1234
	 * inside the first error entry.
	 */
	protected void raiseGenericSalError(int errorCode) {
		String errStr = "{\"errors\":[{\"fields\":[\"username\", \"password\"],\"error_code\":";
		errStr += Integer.toString(errorCode);
		errStr += ",\"description\":\"Generic Test Error Message\"}],\"status_code\":500,\"description\":\"Internal Server Error\"}";
		TmApiErrorResponse response = VolleyErrorHelper.parseResponse(errStr);
		this.handleError(response);
	}
	
	/**
	 * Change-password responses are read as a base result; a failure delivers null.
	 */
	protected void parseChangePasswordResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;		
		try {
				result = gson.fromJson(jsonResultData, TmResultBase.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}
	

	/**
	 * Intended for bodyless responses, whose JSON can come from getDummySuccessResult.
	 */
	protected void parse204Result(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmResultBase result = null;		
		try {
				result = gson.fromJson(jsonResultData, TmResultBase.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		mListener.onSalData(mCallbackReference, (T)result);
	}
	
	
	/**
	 * Uses the same adapters as the ticket render parser, and the wrapper is delivered with event
	 * null if parsing fails.
	 */
	protected void parseEventResult(String jsonResultData) {
		TmEventResult eventResult = new TmEventResult();
		
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.registerTypeAdapter(Date.class, new MiscUtils.JsonIsoDateDeSerializer());
		gsonb.registerTypeAdapter(TmLinksEx.class, new TmLinksExDeserializer());
		Gson gson =  gsonb.create();

		TmEvent event = null;
		
		try {
				event = gson.fromJson(jsonResultData, TmEvent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}			

		eventResult.event = event;
		mListener.onSalData(mCallbackReference, (T)eventResult);
	}


        
    /**
     * The auth result is read with the date-aware Gson; a failure delivers null.
     */
    protected void parseLoginResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmAuthResultEx result = null;		
		try {
				result = gson.fromJson(jsonResultData, TmAuthResultEx.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		mListener.onSalData(mCallbackReference, (T)result);
	}


	/**
	 * Merge tags are read directly into their result type; a failure delivers null.
	 */
	protected void parseMergeTagsResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmMergeTagsResult result = null;
		try {
				result = gson.fromJson(jsonResultData, TmMergeTagsResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

		mListener.onSalData(mCallbackReference, (T)result);
	}


	/**
	 * The password policy is read directly; as with the other catch-and-deliver parsers, the
	 * listener always runs, even with null.
	 */
	protected void parsePasswordPolicyResult(String jsonResultData) {
		Gson gson = getGson(null, null);

		TmPasswordPolicyResult result = null;
		try {
				result = gson.fromJson(jsonResultData, TmPasswordPolicyResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}		

		mListener.onSalData(mCallbackReference, (T)result);
	}


}
