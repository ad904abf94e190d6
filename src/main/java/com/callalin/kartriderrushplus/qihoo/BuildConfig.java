package com.callalin.kartriderrushplus.qihoo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
