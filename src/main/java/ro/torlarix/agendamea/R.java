package ro.torlarix.agendamea;

public final class R {
  private R() {}

  public static final class drawable {
    public static int splash = 2131165296;
    public static int ic_launcher_background = 2131165279;
    public static int ic_launcher_foreground = 2131165280;
    public static int widget_background = 2131165300;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;
    public static int ic_launcher_round = 2131492866;
    public static int ic_launcher_foreground = 2131492865;

    private mipmap() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;
    public static int agenda_widget = 2131427357;
    public static int agenda_widget_row = 2131427358;

    private layout() {}
  }

  public static final class id {
    public static int widget_agenda = 2131230916;
    public static int widget_add = 2131230915;
    public static int widget_date = 2131230917;
    public static int widget_entries = 2131230918;
    public static int widget_row = 2131230919;
    public static int widget_summary = 2131230920;
    public static int widget_updated = 2131230921;

    private id() {}
  }

  public static final class string {
    public static int title_activity_main = 2131558441;
    public static int package_name = 2131558438;
    public static int custom_url_scheme = 2131558436;
    public static int app_name = 2131558428;

    private string() {}
  }

  public static final class xml {
    public static int config = 2131755009;
    public static int file_paths = 2131755010;
    public static int agenda_widget_info = 2131755008;

    private xml() {}
  }

  public static final class style {
    public static int AppTheme = 2131623941;
    public static int AppTheme_NoActionBar = 2131623942;
    public static int AppTheme_NoActionBarLaunch = 2131623943;

    private style() {}
  }

  public static final class color {
    public static int ic_launcher_background = 2131034168;

    private color() {}
  }
}
