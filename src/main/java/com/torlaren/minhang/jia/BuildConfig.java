package com.torlaren.minhang.jia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlaren.minhang.jia";
  public static final String BUILD_TYPE = "minhangrelease";
  public static final String FLAVOR = "qihu360";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "5.1.8.134(2)";
}
