package com.galtevel.my;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
