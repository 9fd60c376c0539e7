package com.galrotro.android.design.legacy.shape;

@SuppressWarnings("unused")
public final class R {
  private R() {}


  public static final class dimen {
    public static int sg_shape_large_component_corner_size = 2131166693;
    public static int sg_shape_medium_component_corner_size = 2131166694;

    private dimen() {}
  }
}
