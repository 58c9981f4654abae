package br.com.dralezo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
