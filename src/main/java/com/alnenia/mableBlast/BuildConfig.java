package com.alnenia.mableBlast;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
