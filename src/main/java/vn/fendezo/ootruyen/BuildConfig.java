package vn.fendezo.ootruyen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
