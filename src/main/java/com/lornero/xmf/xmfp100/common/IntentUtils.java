package com.lornero.xmf.xmfp100.common;

import android.content.Intent;

public final class IntentUtils
{
	public static Intent getOpenFileIntent(String path, String extension) {
		return FileIntents.getOpenFileIntent(path, extension);
	}
}
