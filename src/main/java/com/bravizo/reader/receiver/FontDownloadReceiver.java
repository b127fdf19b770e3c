/*
 * Turns font download broadcasts into callbacks: onReceive matches the intent action against three
 * FontDownloadActions constants and hands the "font_style" extra to the matching listener method,
 * ignoring any other action.
 */
package com.bravizo.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravizo.reader.broadcast.FontDownloadActions;

public class FontDownloadReceiver extends BroadcastReceiver {
	/**
	 * The listener must be non-null, because onReceive calls it without checking.
	 */
	public FontDownloadReceiver(FontDownloadListener listener){
		this.listener=listener;
	}
	FontDownloadListener listener;

	public interface FontDownloadListener{
			public abstract void onFontProgress(String style);
			public abstract void onFontFinish(String style);
			public abstract void onFontError(String style);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means a null action matches no branch instead of
		// throwing.
		if (FontDownloadActions.SET_DOWNLOAD_FONT_PROGRESS.equals(intent.getAction())) {
			// The style is null if the sender left out the extra.
			String style=intent.getStringExtra("font_style");
			this.listener.onFontProgress(style);
		}else if (FontDownloadActions.DOWNLOAD_FONT_FINISH.equals(intent.getAction())) {
			String style=intent.getStringExtra("font_style");
			this.listener.onFontFinish(style);
		}else if (FontDownloadActions.DOWNLOAD_FONT_ERROR.equals(intent.getAction())) {
			String style=intent.getStringExtra("font_style");
			this.listener.onFontError(style);
		}
	}

}
