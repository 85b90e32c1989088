package com.talveza.idlabswallpainting;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
