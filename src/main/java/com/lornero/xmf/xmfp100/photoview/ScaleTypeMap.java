package com.lornero.xmf.xmfp100.photoview;

final class ScaleTypeMap {

	/**
	 * Each try stands alone, so a missing field leaves its slot at 0 without stopping the rest.
	 */
	static final int[] indexMap = new int[com.b.a.b.a.b.a.a().length];

	static {
		try {
			// Constants are shifted down by one to index the array; a constant of 1 fills slot 0.
			indexMap[com.b.a.b.a.b.a.a - 1] = 1;
		} catch (NoSuchFieldError nosuchfielderror4) {
		}
		try {
			indexMap[com.b.a.b.a.b.a.b - 1] = 2;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
		try {
			indexMap[com.b.a.b.a.b.a.c - 1] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try {
			indexMap[com.b.a.b.a.b.a.d - 1] = 4;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			indexMap[com.b.a.b.a.b.a.e - 1] = 5;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
	}
}
