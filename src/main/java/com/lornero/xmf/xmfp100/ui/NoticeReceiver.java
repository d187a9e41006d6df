/*
 * Reacts to "NEW_NOTICE_FLAG" broadcasts that the chat list's row listeners send with a "POSITION"
 * and a "type" extra, and acts on AnswerActivity's shared playback state. A position outside
 * answerItems is dropped. Type "1" opens the delete dialog only while mode is 0, and type "2"
 * plays the item as video. Any other type, including "1" outside mode 0, toggles voice playback of
 * that row.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornero.xmf.xmfp100.model.AnswerRecord;

import java.io.File;

final class NoticeReceiver extends BroadcastReceiver {
	NoticeReceiver(AnswerActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String newNoticeAction = intent.getAction();
		if (newNoticeAction.equals("NEW_NOTICE_FLAG"))
		{	
			Bundle bData = intent.getExtras();
			if (bData == null)
			{
				return;
			}
			int position = bData.getInt("POSITION", -1);
			if (position < 0 || position >= activity.answerItems.size())
			{
				return;
			}
			String type = bData.getString("type");
			AnswerRecord item = (AnswerRecord) activity.answerItems.get(position);

			if(activity.mode == 0 && type!=null&&type.equals("1"))
			{
				activity.showDeleteDialog(position);
				return;
			}
			else if(type!=null&&type.equals("2"))
			{
				String videoPath = activity.getAssignmentAnswerDir()+File.separator+item.getAnswerItem();
				activity.playVideo(videoPath);
				return;
			}

			// Tapping the row that is already playing stops it, and tapping any other row starts
			// that row and highlights it. A failure clears playingIndex and the highlight. Either
			// way, the completion listener is attached afterwards.
			try{

				//播放选中文件
				if(activity.isPlaying==true&&activity.playingIndex ==position)
				{
					activity.playingIndex = -1;
					activity.mediaPlayer.reset();
					activity.clearPlayingFlag();
					activity.highlightPlayingItem(-1);
				}
				else
				{
					activity.playingIndex = position;
					activity.playVoiceFile(activity.getAssignmentAnswerDir()+item.getAnswerItem());
					activity.highlightPlayingItem(position);
				}
			}catch(Exception e)
			{
				activity.playingIndex = -1;
				activity.clearPlayingFlag();
				activity.highlightPlayingItem(-1);
			}
			//播放结束事件
			activity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

		}
	}
	final AnswerActivity activity;
}
