// Stands in for Capacitor's Android bridge.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Plugin {
  // Set by the bridge that creates the plugin.
  BridgeActivity activity;
  private final Map<String, List<Consumer<JSObject>>> listeners = new HashMap<>();

  public Context getContext() {
    return activity;
  }

  public Activity getActivity() {
    return activity;
  }

  // The web layer's side.
  public void addListener(String eventName, Consumer<JSObject> listener) {
    listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
  }

  protected void notifyListeners(String eventName, JSObject data) {
    // Calls the Java listeners at once and in order; Capacitor sends the event to the web view
    // instead.
    for (Consumer<JSObject> listener : listeners.getOrDefault(eventName, List.of())) listener.accept(data);
  }

  protected void handleOnNewIntent(Intent intent) {
  }
}
