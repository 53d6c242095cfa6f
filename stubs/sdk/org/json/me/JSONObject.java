// Stand-in for the J2ME JSON object (org.json.me.JSONObject), which no served jar has: parses text and gives
// its keys as an Enumeration and its values by key, on top of org.json.
package org.json.me;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class JSONObject {

    private final org.json.JSONObject json;

    public JSONObject(String source) throws org.json.JSONException {
        json = new org.json.JSONObject(source);
    }

    public Enumeration<String> keys() {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return Collections.enumeration(keys);
    }

    public Object get(String key) throws org.json.JSONException {
        return json.get(key);
    }
}
