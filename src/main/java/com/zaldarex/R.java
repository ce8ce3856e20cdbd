package com.zaldarex;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;

    public static int ic_launcher_background = 0x7f050036;

    public static int purple_200 = 0x7f05004e;

    public static int purple_500 = 0x7f05004f;

    public static int purple_700 = 0x7f050050;

    public static int teal_200 = 0x7f05005d;

    public static int teal_700 = 0x7f05005e;

    public static int white = 0x7f050063;

    private color() {}
  }

  public static final class drawable {
    public static int logo = 0x7f070061;

    public static int ic_verification_email = 0x7f070062;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_background = 0x7f0c0001;

    public static int ic_launcher_foreground = 0x7f0c0002;

    public static int ic_launcher_round = 0x7f0c0003;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0d001c;

    private string() {}
  }

  public static final class style {
    public static int Theme_ZaldaRex = 0x7f0e0136;

    public static int Theme_splash_ZaldaRex = 0x7f0e013a;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f100000;

    public static int data_extraction_rules = 0x7f100001;

    private xml() {}
  }
}
