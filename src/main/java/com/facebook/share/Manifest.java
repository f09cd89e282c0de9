/*
 * Holds the same C2D_MESSAGE permission name as a constant for this package.
 */
package com.facebook.share;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.prisato.zombieshootinggames.permission.C2D_MESSAGE";
  }
}
