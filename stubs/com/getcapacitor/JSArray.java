// Stands in for Capacitor's Android bridge.
package com.getcapacitor;

import org.json.JSONArray;

public class JSArray extends JSONArray {
}
