// Stands in for Capacitor's Android bridge: creates the plugins and runs the web layer's calls.
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BridgeActivity extends Activity {
  private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
  private final Map<String, Plugin> plugins = new HashMap<>();

  public void registerPlugin(Class<? extends Plugin> pluginClass) {
    pluginClasses.add(pluginClass);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    for (Class<? extends Plugin> pluginClass : pluginClasses) {
      try {
        Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
        plugin.activity = this;
        plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    for (Plugin plugin : plugins.values()) plugin.handleOnNewIntent(intent);
  }

  public Plugin getPlugin(String pluginName) {
    return plugins.get(pluginName);
  }

  // Options are the JSON that the web layer sends.
  public PluginCall call(String pluginName, String methodName, String options) throws Exception {
    Plugin plugin = getPlugin(pluginName);
    Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
    // Returns the call for the test to read; Capacitor instead sends the result back to the web
    // view.
    if (!method.isAnnotationPresent(PluginMethod.class)) throw new NoSuchMethodException(methodName);
    PluginCall call = new PluginCall(new JSONObject(options));
    method.invoke(plugin, call);
    return call;
  }
}
