package cn.tornetec.xiaoshenchu_hz;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
