package ir.vellabex.clashofclansonline;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
