/*
 * Registers the widget plugin before super.onCreate starts the bridge, so web code can call it.
 */
package ro.torlarix.agendamea;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    registerPlugin(AgendaWidgetPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
