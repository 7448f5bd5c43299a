// Stands in for Capacitor's Android bridge.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginCall {
  private final JSONObject options;
  private JSObject result;

  public PluginCall(JSONObject options) {
    this.options = options;
  }

  public JSArray getArray(String name, JSArray defaultValue) {
    JSONArray value = options.optJSONArray(name);
    if (value == null) return defaultValue;
    JSArray array = new JSArray();
    for (int i = 0; i < value.length(); i += 1) array.put(value.opt(i));
    return array;
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    return options.optBoolean(name, defaultValue);
  }

  public void resolve() {
    resolve(new JSObject());
  }

  public void resolve(JSObject data) {
    // Only kept for getResult; Capacitor would send it back to the web layer.
    result = data;
  }

  // Null until resolved.
  public JSObject getResult() {
    return result;
  }
}
