/*
 * Reads the "Code" string from the "apiError" object nested in a JSON text; a missing key or
 * malformed JSON throws JSONException.
 */
package com.norlatra.ToolsAndConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorParser {

    public static String getApiErrorCode(String infoString) throws JSONException {
        JSONObject jsonObject = new JSONObject(infoString);
        jsonObject = new JSONObject(jsonObject.getJSONObject("apiError").toString());
        return jsonObject.getString("Code");
    }
}
