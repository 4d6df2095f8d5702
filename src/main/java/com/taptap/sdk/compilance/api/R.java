package com.taptap.sdk.compilance.api;

public final class R {
  private R() {}
}
