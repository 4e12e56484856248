package com.eltelor.catchphrase.app;

/**
 * Permission names kept as string constants so code need not repeat the literal.
 */
public final class Manifest {

	public final static class permission {
		/** Permission to receive push notifications */
		public final static String C2D_MESSAGE = "com.eltelor.catchphrase.app.permission.C2D_MESSAGE";
	}

}
