package com.elrorio.nes;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Mario.Bros.free.nes.nintendo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nes";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  @Deprecated
  public static final String PACKAGE_NAME = "com.Mario.Bros.free.nes.nintendo";
}
