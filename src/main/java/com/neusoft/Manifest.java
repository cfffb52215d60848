/*
 * Holds the names of two custom Android permissions as string constants, grouped under a nested
 * permission class.
 */
package com.neusoft;

public final class Manifest {
  public static final class permission {
    public static final String GPS_SERVICE = "com.neusoft.run.permission.GPS_SERVICE";
    public static final String JPUSH_MESSAGE = "com.neusoft.MicroRun.app.permission.JPUSH_MESSAGE";
  }
}
