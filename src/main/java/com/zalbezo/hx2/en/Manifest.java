package com.zalbezo.hx2.en;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the application ID, so each app's name differs.
     */
    public static final String C2D_MESSAGE = "com.zalbezo.hx2.en.permission.C2D_MESSAGE";
  }
}
