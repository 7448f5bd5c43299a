/*
 * Draws the home-screen widget from the preferences the plugin writes. It keeps only today's
 * entries, sorts them by start time and fits as many rows as the widget height allows. It also
 * sets a summary, the last sync time and two tap targets that reopen the app with an action. It
 * redraws on system updates, on resizes, on date, time and zone changes, and when sync calls
 * refresh.
 */
package ro.torlarix.agendamea;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaWidgetProvider extends AppWidgetProvider {
  static PendingIntent open(Context context, String action) {
    Intent intent = new Intent(context, MainActivity.class)
      .putExtra("widgetAction", action)
      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // PendingIntent matching ignores extras, so separate request codes (1 for add, 2 otherwise)
    // keep one action from overwriting the other.
    return PendingIntent.getActivity(context, action.equals("add") ? 1 : 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public static void refresh(Context context) {
    AppWidgetManager manager = AppWidgetManager.getInstance(context);
    for (int id : manager.getAppWidgetIds(new ComponentName(context, AgendaWidgetProvider.class))) {
      render(context, manager, id);
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
    for (int id : ids) render(context, manager, id);
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int id, Bundle options) {
    render(context, manager, id);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    String action = intent.getAction();
    // These broadcasts can change which entries count as today and the header date.
    if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) refresh(context);
  }

  static void render(Context context, AppWidgetManager manager, int id) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.agenda_widget);
    Date now = new Date();
    Locale locale = Locale.forLanguageTag("ro-RO");
    // Uses the yyyy-MM-dd form that each entry's start string is matched against.
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now);
    views.setTextViewText(R.id.widget_date, new SimpleDateFormat("EEEE, d MMMM", locale).format(now));

    SharedPreferences preferences = context.getSharedPreferences("agenda_widget", Context.MODE_PRIVATE);
    List<JSONObject> entries = new ArrayList<>();
    try {
      JSONArray stored = new JSONArray(preferences.getString("entries", "[]"));
      for (int i = 0; i < stored.length(); i += 1) {
        JSONObject entry = stored.getJSONObject(i);
        // An entry without start yields an empty string and is dropped.
        if (entry.optString("start").startsWith(today)) entries.add(entry);
      }
    } catch (JSONException ignored) {
    }

    // Plain string order is chronological only when all starts share one format.
    entries.sort(Comparator.comparing(entry -> entry.optString("start")));
    int minHeight = manager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 200);
    // With the 200 default, (200-130)/42 gives 1 row; a height of 300 gives 4. The result is
    // clamped to 1..8.
    int maxRows = Math.max(1, Math.min(8, (minHeight - 130) / 42));
    // Without this, rows from earlier redraws would pile up.
    views.removeAllViews(R.id.widget_entries);
    for (int i = 0; i < Math.min(maxRows, entries.size()); i += 1) {
      JSONObject entry = entries.get(i);
      RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.agenda_widget_row);
      String start = entry.optString("start");
      // Characters 11-16 hold HH:mm in a start like yyyy-MM-ddTHH:mm, so start needs at least 16
      // characters.
      row.setTextViewText(R.id.widget_row, start.substring(11, 16) + "  " + entry.optString("title"));
      views.addView(R.id.widget_entries, row);
    }

    boolean signedIn = preferences.getBoolean("signedIn", false);
    // Shows the signed-out text first, then the no-entries text, then the count with a hint when
    // not all rows fit.
    views.setTextViewText(R.id.widget_summary, !signedIn ? "Deschide aplicația și autentifică-te" : entries.isEmpty() ? "Nu ai programări astăzi" : entries.size() + " programări" + (entries.size() > maxRows ? " · apasă pentru toate" : ""));
    long updated = preferences.getLong("updated", 0);
    // Shows the sync time only if signed in and a sync was ever saved.
    views.setTextViewText(R.id.widget_updated, signedIn && updated > 0 ? "Sincronizat " + new SimpleDateFormat("dd.MM HH:mm", locale).format(new Date(updated)) : "Agenda Mea");

    views.setOnClickPendingIntent(R.id.widget_agenda, open(context, "today"));
    views.setOnClickPendingIntent(R.id.widget_add, open(context, "add"));
    manager.updateAppWidget(id, views);
  }
}
