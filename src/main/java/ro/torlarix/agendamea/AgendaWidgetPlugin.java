/*
 * Lets the web app drive the home-screen widget. sync saves the entries and sign-in flag to the
 * preferences the widget reads, then redraws it. Widget taps reach the web app as an intent extra
 * that consumeAction hands over once.
 */
package ro.torlarix.agendamea;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "AgendaWidget")
public class AgendaWidgetPlugin extends Plugin {
  @PluginMethod
  public void sync(PluginCall call) {
    SharedPreferences preferences = getContext().getSharedPreferences("agenda_widget", Context.MODE_PRIVATE);
    preferences
      .edit()
      .putString("entries", call.getArray("entries", new JSArray()).toString())
      .putBoolean("signedIn", call.getBoolean("signedIn", false))
      .putLong("updated", System.currentTimeMillis())
      .apply();
    // Redraws at once, so widgets show the new data before any system update.
    AgendaWidgetProvider.refresh(getContext());
    call.resolve();
  }

  @PluginMethod
  public void consumeAction(PluginCall call) {
    Intent intent = getActivity().getIntent();
    JSObject response = new JSObject();
    response.put("action", intent.getStringExtra("widgetAction"));
    // Removing the extra reports each tap once; a second call resolves a null action.
    intent.removeExtra("widgetAction");
    call.resolve(response);
  }

  @Override
  protected void handleOnNewIntent(Intent intent) {
    // Storing the new intent lets consumeAction read a tap made while the activity runs.
    getActivity().setIntent(intent);
    notifyListeners("actionAvailable", new JSObject());
  }
}
