/*
 * Turns a Volley failure into a TmApiErrorResponse by checking its type in a fixed order:
 * ParseError, TimeoutError, ServerError or AuthFailureError, NetworkError, then NoConnectionError.
 * Server errors other than HTTP 405 go to handleServerErrorEx. That method records the status code
 * and, for selected client error codes, parses the body through parseResponse,
 * TmApiErrorResponseDeserializer and deserializeApiError. Each stage catches and prints its own
 * exceptions, so handleTmApiError always returns a non-null response, which holds only default
 * values when nothing matched or something failed.
 */
package com.dranotix.amgr.sdk.helpers;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.objects.TmApiError;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmErrorCode;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Provide methods to parse Volley error responses.
 */
public class VolleyErrorHelper {
    private static final String TAG = MiscUtils.makeLogTag(VolleyErrorHelper.class);

    /**
     * Key names for the top-level primitives that the deserializer reads; they are compared
     * ignoring case.
     */
    private static final String TmDescriptionTag = "description";
    private static final String TmStatusCodeTag = "status_code";


    public static TmApiErrorResponse handleTmApiError(Object ex, Context context) {
        TmApiErrorResponse apiError = new TmApiErrorResponse();
        try {
            // If we don't have context here use the Application context
            if (context == null) {
                context = AmgrGlobal.getInstance().getApplicationContext();
            }

            // A null ex throws here, and the catch below then returns the still-empty response.
            Log.d(TAG, String.format("%s, %s", ex.getClass().toString(), ex.toString()));

            if (ex instanceof ParseError) {
                apiError.description = ((ParseError) ex).getMessage();
                // A parse failure gets status_code -1 and NoData, with the parser's message as the
                // description.
                apiError.status_code = -1;
                apiError.errorCode = TmErrorCode.NoData;
            } else if (ex instanceof TimeoutError) {
                apiError.errorCode = TmErrorCode.TimeOut;
            } else if (isServerProblem(ex)) {
                // A response with status 405 is reported as ClientError without its body being
                // read; the cast in isPermissionsProblem holds because both server error types are
                // VolleyError subclasses.
                if (isPermissionsProblem(ex)) {
                    apiError.errorCode = TmErrorCode.ClientError;
                } else {
                    // The returned object replaces apiError entirely.
                    apiError = handleServerErrorEx(ex, context);
                }
            } else if (isNetworkProblem(ex)) {
                apiError.errorCode = TmErrorCode.NoNetwork;
            } else if (isNetworkConnectionProblem(ex)) {
                apiError.errorCode = TmErrorCode.NoConnection;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apiError;
    }

    private static boolean isNetworkProblem(Object ex) {
        return (ex instanceof NetworkError);
    }
    private static boolean isNetworkConnectionProblem(Object ex) {
        return (ex instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object ex) {
        return (ex instanceof ServerError || ex instanceof AuthFailureError);
    }

    private static boolean isPermissionsProblem(Object ex) {
        boolean result = false;
        // A missing networkResponse does not count as a permissions problem.
        if (((VolleyError) ex).networkResponse != null && ((VolleyError) ex).networkResponse.statusCode == 405) {
            result = true;
        }
        return result;
    }

    /**
     * Processes the server response and, for client error status codes, tries to parse its body.
     *
     * @param ex       The server response error as an Object (VolleyError)
     * @param context  The context using this method
     * @return The server response as TmApiErrorResponse
     */
    private static TmApiErrorResponse handleServerErrorEx(Object ex, Context context) {

        TmApiErrorResponse apiError = new TmApiErrorResponse();
        NetworkResponse response = ((VolleyError) ex).networkResponse;
        // Without a network response, the result keeps only default values.
        if (response != null) {
            for (Object key : response.headers.keySet()) {
                Log.d(TAG, String.format("'%s' : '%s'", key, response.headers.get(key)));
            }
            // Set before any parsing, so a code outside the switch returns a response holding only
            // this status; for example, a 500 keeps status_code 500 and nothing else.
            apiError.status_code = response.statusCode;

            // Decodes the body with the platform default charset, both for this log and for the
            // parsing below.
            Log.d("VolleyError", new String(response.data));

            // Only 400, 401, 404, 405, 412 and 422 have their body parsed.
            switch (response.statusCode) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_PRECON_FAILED:
                case HttpURLConnection.HTTP_BAD_METHOD:
                case 422:
                    try {
                        // The parsed result replaces the object holding status_code when the body
                        // parses; a body without a status code keeps the response's. A failed
                        // parse keeps the object holding the response's status code.
                        TmApiErrorResponse parsed = parseResponse(new String(response.data));

                        if (parsed != null)
                        {
                            if (parsed.status_code == 0) {
                                parsed.status_code = response.statusCode;
                            }
                            apiError = parsed;
                            Log.d(TAG, apiError.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        return apiError;
    }

    /**
     * Processes server response and returns a {@link TmApiErrorResponse}.
     *
     * @param dataOrErrorResponse String response from server.
     * @return TmApiErrorResponse from server data.
     */
    public static TmApiErrorResponse parseResponse(String dataOrErrorResponse) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        TmApiErrorResponse errorResponse = null;

        try {
            // A new Gson with the custom deserializer is built on every call.
            gsonBuilder.registerTypeAdapter(TmApiErrorResponse.class, new TmApiErrorResponseDeserializer());
            final Gson gson = gsonBuilder.create();
            errorResponse = gson.fromJson(dataOrErrorResponse, TmApiErrorResponse.class);
        } catch (Exception e) {
            // Malformed JSON or a failure in the deserializer ends here, and null is returned.
            e.printStackTrace();
        }

        return errorResponse;
    }

    public static class TmApiErrorResponseDeserializer implements JsonDeserializer<TmApiErrorResponse> {

        @Override
        public TmApiErrorResponse deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
                throws JsonParseException {

            TmApiErrorResponse errorResponse = new TmApiErrorResponse();

            // A body whose top level is not a JSON object throws here; the exception reaches
            // parseResponse, which returns null.
            JsonObject jsonObject = je.getAsJsonObject();

            // Each top-level entry is handled inside its own try, so a failing entry is skipped
            // and the remaining entries still apply.
            for (Map.Entry<String, JsonElement> jsonElementSet : jsonObject.entrySet()) {

                JsonElement jsonElement = jsonElementSet.getValue();

                try
                {

                    if (jsonElement instanceof JsonPrimitive) {
                        // Other primitive keys are ignored. getAsInt also accepts a numeric
                        // string, so "422" yields 422, while a non-numeric value throws and leaves
                        // status_code as it was.
                        if (jsonElementSet.getKey().compareToIgnoreCase(TmStatusCodeTag) == 0) {
                            errorResponse.status_code = jsonElement.getAsInt();
                        } else if (jsonElementSet.getKey().compareToIgnoreCase(TmDescriptionTag) == 0) {
                            errorResponse.description = jsonElement.getAsString();
                        }
                    }
                    else if (jsonElement instanceof JsonArray)
                    {
                        // An array under any key is read as a list of errors; an element that is
                        // not an object throws and ends that array, keeping the errors added
                        // before it. For example, {"description": "x", "errors": [{...}, {...}]}
                        // gives description x and two errors.
                        for (JsonElement elementObject : jsonElement.getAsJsonArray())
                        {
                            TmApiError apiError = deserializeApiError(elementObject.getAsJsonObject());
                            if (apiError != null)
                            {
                                errorResponse.errors.add(apiError);
                            }
                        }
                    }
                    else if (jsonElement instanceof JsonObject)
                    {
                        // A nested object under any key counts as a single error.
                        TmApiError apiError = deserializeApiError(jsonElement.getAsJsonObject());
                        if (apiError != null)
                        {
                            errorResponse.errors.add(apiError);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            return errorResponse;
        }
    }

    private static TmApiError deserializeApiError(JsonObject jsonObject)
    {
        TmApiError apiError = null;

        // Plain Gson without the custom adapter, so TmApiError fields are mapped by Gson's default
        // field naming.
        final Gson gson = new GsonBuilder().create();
        try
        {
            // Round-trips through a string; a failure returns null, which the callers skip.
            apiError = gson.fromJson(jsonObject.toString(), TmApiError.class);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return apiError;
    }
}
