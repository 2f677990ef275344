/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): reads the server's answer
 *  {"code":0,"msg":"...","data":...}. */
package com.startobj.util.http;

import org.json.JSONException;
import org.json.JSONObject;

public class SOJsonMapper {

    /** code 0: {msg, data as JSON text ("" if absent/null)}; other code: SOServertReturnErrorException(msg). */
    public static String[] fromJson(String body) throws JSONException, SOServertReturnErrorException {
        JSONObject json = new JSONObject(body);
        String msg = json.optString("msg");
        if (json.getInt("code") != 0)
            throw new SOServertReturnErrorException(msg);
        Object data = json.opt("data");
        return new String[]{msg, data == null || data == JSONObject.NULL ? "" : data.toString()};
    }
}
