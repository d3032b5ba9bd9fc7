package com.jalnetor.Chroma_Star.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
