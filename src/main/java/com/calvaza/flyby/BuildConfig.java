package com.calvaza.flyby;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
