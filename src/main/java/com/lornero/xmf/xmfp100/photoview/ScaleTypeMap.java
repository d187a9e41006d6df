/*
 * Static lookup table indexed by FailReason.FailType ordinal, filled with 1 to 5 for five known
 * fail types; slots for any other types stay 0.
 */
package com.lornero.xmf.xmfp100.photoview;

import com.nostra13.universalimageloader.core.assist.FailReason;

final class ScaleTypeMap {

	static final int[] indexMap = new int[FailReason.FailType.values().length];

	static {
		try {
			// Each fail type's ordinal indexes the array; IO_ERROR fills slot 0.
			indexMap[FailReason.FailType.IO_ERROR.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror4) {
		}
		try {
			indexMap[FailReason.FailType.DECODING_ERROR.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
		try {
			indexMap[FailReason.FailType.NETWORK_DENIED.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try {
			indexMap[FailReason.FailType.OUT_OF_MEMORY.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			indexMap[FailReason.FailType.UNKNOWN.ordinal()] = 5;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
	}
}
