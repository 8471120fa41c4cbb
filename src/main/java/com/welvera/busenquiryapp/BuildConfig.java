package com.welvera.busenquiryapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
