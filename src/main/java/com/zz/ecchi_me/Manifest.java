/*
 * Holds a permission name as a compile-time string constant.
 */
package com.zz.ecchi_me;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.zz.ecch_me.permission.MAPS_RECEIVE";
  }
}
