package meldebex.android.TempletShop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
