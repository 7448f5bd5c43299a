/*
 * Checks the agenda home-screen widget under Robolectric by writing entries and a signed-in flag
 * to the "agenda_widget" shared preferences, placing a widget through the shadow AppWidgetManager
 * and reading back the views the provider drew. The helpers build today's JSON entries, read a
 * text view or the joined rows of a placed widget, and click a view to capture the activity intent
 * it starts. The app-level tests drive MainActivity through the Capacitor bridge, calling the
 * AgendaWidget plugin's sync and consumeAction as the web layer would and listening for its
 * actionAvailable event.
 */
package ro.torlarix.agendamea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AgendaWidgetTest {
  final Application app = RuntimeEnvironment.getApplication();
  final AppWidgetManager manager = AppWidgetManager.getInstance(app);
  final SharedPreferences preferences = app.getSharedPreferences("agenda_widget", 0);
  /**
   * Uses the root locale so the date digits match the entries' start format whatever the default
   * locale is.
   */
  final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());

  /**
   * For example, entry("09:30", "Ana") gives an object whose start is today's date, then T09:30,
   * and whose title is Ana.
   */
  String entry(String time, String title) {
    return "{\"start\":\"" + today + "T" + time + "\",\"title\":\"" + title + "\"}";
  }

  int place(String entries, boolean signedIn) {
    // commit writes synchronously, and it must come before createWidget, because the widget's
    // first update draws from these preferences.
    preferences.edit().putString("entries", entries).putBoolean("signedIn", signedIn).commit();
    return shadowOf(manager).createWidget(AgendaWidgetProvider.class, R.layout.agenda_widget);
  }

  View view(int id, int viewId) {
    return shadowOf(manager).getViewFor(id).findViewById(viewId);
  }

  String text(int id, int viewId) {
    return ((TextView) view(id, viewId)).getText().toString();
  }

  String rows(int id) {
    ViewGroup entries = (ViewGroup) view(id, R.id.widget_entries);
    String rows = "";
    // Each row's text is followed by a bar, so a single row "08:00  Ana" gives "08:00  Ana|" and
    // an empty list gives an empty string.
    for (int i = 0; i < entries.getChildCount(); i += 1) rows += ((TextView) entries.getChildAt(i)).getText() + "|";
    return rows;
  }

  Intent tap(int id, int viewId) {
    view(id, viewId).performClick();
    // The click fires the view's pending intent; getNextStartedActivity takes that intent off
    // Robolectric's queue, or gives null when no activity was started.
    return shadowOf(app).getNextStartedActivity();
  }

  // The app's start, as the README runs it.
  @Test
  public void appStartsAndSyncs() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    int id = place("[]", false);
    String entries = "[" + entry("09:30", "Ana") + "]";
    assertTrue(activity.call("AgendaWidget", "sync", "{\"entries\":" + entries + ",\"signedIn\":true}").getResult() != null);
    assertEquals(entries, preferences.getString("entries", null));
    assertEquals("09:30  Ana|", rows(id));
    assertTrue(preferences.getLong("updated", 0) > 0 && text(id, R.id.widget_updated).startsWith("Sincronizat "));
    // Options without entries or signedIn are expected to clear the stored list to [] and sign the
    // widget out.
    activity.call("AgendaWidget", "sync", "{}");
    assertEquals("[]", preferences.getString("entries", null));
    assertFalse(preferences.getBoolean("signedIn", true));
  }

  @Test
  public void drawsTodaysEntriesInOrderUpToABrokenOne() {
    // Ion at 10:00 and Ana at 08:00 are today's, the 2999 entry is not, and the bare 5 is expected
    // to end reading, so Eva is never counted. The summary then says 2, and at the default height
    // only the earliest row, Ana, fits.
    int id = place("[" + entry("10:00", "Ion") + ",{\"start\":\"2999-01-01T07:00\"}," + entry("08:00", "Ana") + ",5," + entry("07:00", "Eva") + "]", true);
    assertEquals(new SimpleDateFormat("EEEE, d MMMM", Locale.forLanguageTag("ro-RO")).format(new Date()), text(id, R.id.widget_date));
    assertEquals("08:00  Ana|", rows(id));
    assertEquals("2 programări · apasă pentru toate", text(id, R.id.widget_summary));
    // No "updated" time is stored here, so the footer is expected to show the app name instead of
    // a sync time.
    assertEquals("Agenda Mea", text(id, R.id.widget_updated));
  }

  @Test
  public void resizeShowsTheRowsTheHeightAllows() {
    String entries = "";
    for (int hour = 10; hour < 15; hour += 1) entries += "," + entry(hour + ":00", "E");
    int id = place("[" + entries.substring(1) + "]", true);
    Bundle options = new Bundle();
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
    manager.updateAppWidgetOptions(id, options);
    // The five entries run from 10:00 to 14:00; a 300 minimum height is expected to fit four rows,
    // so 14:00 is left out.
    assertEquals("10:00  E|11:00  E|12:00  E|13:00  E|", rows(id));
  }

  @Test
  public void clockChangesRedraw() {
    int id = place("[]", true);
    boolean signedIn = true;
    for (String action : new String[] {Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
      // The flag flips to false, then true, then false, so the summary only changes if each
      // broadcast really redraws; idle runs the queued receivers first.
      signedIn = !signedIn;
      preferences.edit().putBoolean("signedIn", signedIn).commit();
      app.sendBroadcast(new Intent(action));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(signedIn ? "Nu ai programări astăzi" : "Deschide aplicația și autentifică-te", text(id, R.id.widget_summary));
    }
  }

  @Test
  public void tapsOpenTheAppWithTheirAction() {
    int id = place("[]", true);
    Intent body = tap(id, R.id.widget_agenda);
    assertEquals(MainActivity.class.getName(), body.getComponent().getClassName());
    assertEquals("today", body.getStringExtra("widgetAction"));
    assertEquals("add", tap(id, R.id.widget_add).getStringExtra("widgetAction"));
  }

  @Test
  public void consumeActionReportsTheLaunchingTapOnce() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap(place("[]", true), R.id.widget_add)).setup().get();
    assertEquals("add", activity.call("AgendaWidget", "consumeAction", "{}").getResult().opt("action"));
    // The launch action is reported once; the second call finds none.
    assertFalse(activity.call("AgendaWidget", "consumeAction", "{}").getResult().has("action"));
  }

  @Test
  public void aTapWhileRunningNotifiesTheWebLayer() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    List<Object> events = new ArrayList<>();
    controller.get().getPlugin("AgendaWidget").addListener("actionAvailable", events::add);
    // onNewIntent reaches the plugin while it is running, which must fire exactly one event and
    // still leave the action for consumeAction.
    controller.newIntent(tap(place("[]", true), R.id.widget_agenda));
    assertEquals(1, events.size());
    assertEquals("today", controller.get().call("AgendaWidget", "consumeAction", "{}").getResult().opt("action"));
  }
}
