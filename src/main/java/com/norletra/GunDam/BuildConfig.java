package com.norletra.GunDam;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
