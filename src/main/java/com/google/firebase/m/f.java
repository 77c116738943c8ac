package com.google.firebase.m;

public interface f {

  enum a {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    /**
     * Fixed per constant (NONE 0, SDK 1, GLOBAL 2, COMBINED 3); g returns it.
     */
    private final int b;

    a(int b) {
      this.b = b;
    }

    public int g() {
      return b;
    }
  }

  a a(String p0);
}
