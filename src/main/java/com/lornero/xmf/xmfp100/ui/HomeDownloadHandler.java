/*
 * Applies background results to the home screen's assignment list. It ends the pull-to-refresh
 * state, shows toasts and message bars, rebinds the adapter, and switches a list row between its
 * download button, progress circle and open button. A row is found by the String "tag" extra
 * through findViewWithTag, so the sender's tag must match the one set on that row's view. Code 11
 * reloads the assignments, and codes 12 and 13 clear the session's submitted flag before they
 * report.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.widget.CircleProgress;

final class HomeDownloadHandler extends Handler {
	final HomeActivity activity;

	HomeDownloadHandler(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Codes 1 and 2 show a message and then call refreshListView.onRefreshComplete();
		// code 1 takes its text from the "info" extra.
		switch (msg.what) {
			case 1: {
				Toast.makeText(activity, msg.getData().getString("info"), Toast.LENGTH_SHORT).show();
				activity.refreshListView.onRefreshComplete();
				break;
			}
			case 2: {
				Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
				activity.refreshListView.onRefreshComplete();
				break;
			}
			// Code 5 updates one row. An arg1 of 0 shows progress from mainProgress, 1 shows the
			// open button, 2 restores the download button with a toast, and 3 resets the circle to
			// 0. Any other arg1 changes nothing.
			case 5: {
				Bundle data = msg.getData();
				String tag = data.getString("tag");
				
				View view = activity.refreshListView.findViewWithTag(tag);
				// If no view in the list carries the tag, the update is dropped.
				if (view == null) 
					break;
				
				CircleProgress mainPB = (CircleProgress) view.findViewById(R.id.vila_cp_download);
				ImageButton openButton = (ImageButton) view.findViewById(R.id.vila_ib_open);
				ImageButton downloadButton = (ImageButton) view.findViewById(R.id.vila_ib_download);
				
				if (msg.arg1 == 0) {
					
					openButton.setVisibility(View.GONE);					
					downloadButton.setVisibility(View.GONE);
					
					mainPB.setVisibility(View.VISIBLE);
					mainPB.setProgress(data.getInt("mainProgress"));
					
				} else if (msg.arg1 == 2) {
					// download error
					String info = data.getString("info");
					
					openButton.setVisibility(View.GONE);
					
					downloadButton.setVisibility(View.VISIBLE);
					
					mainPB.setVisibility(View.GONE);
					
					Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
					
				} else if ((msg.arg1 == 1)) {
					// download finished
					openButton.setVisibility(View.VISIBLE);
					
					downloadButton.setVisibility(View.GONE);
					
					mainPB.setVisibility(View.GONE);
					
				} else if (msg.arg1 == 3) {
					// prepare for downloading
					openButton.setVisibility(View.GONE);
					
					downloadButton.setVisibility(View.GONE);
					
					mainPB.setVisibility(View.VISIBLE);
					mainPB.setProgress(0);
				}
				
				break;
			}
			case 10: {
				// Synchronizes on the assignments list while the adapter takes it, pairing with
				// any other code that locks the same list.
				synchronized (activity.assignments) {
					activity.adapter.updateAssignments(activity.assignments);
				}
				activity.refreshListView.onRefreshComplete();
				
				// An empty list shows be_logout_msg2 in the second message bar; otherwise it is hidden.
				if (activity.assignments == null || activity.assignments.size() == 0) {
					activity.showSecondMessage(activity, activity.getResources().getString(R.string.be_logout_msg2));
				} else {
					activity.hideSecondMessage(activity);
				}
				
				break;
			}
			case 11: {
				activity.loadAssignments();
				break;
			}
			case 12: {
				// Clears the submitted flag, which LoginHandler sets to true on a successful
				// login.
				AssignmentSession.getInstance().setSubmitted(false);
				
				// The same be_logout_msg1 text goes both to a toast and to the message bar.
				Toast.makeText(activity, activity.getString(R.string.be_logout_msg1), Toast.LENGTH_SHORT).show();
			
				activity.showMessage(activity, activity.getString(R.string.be_logout_msg1));
				
				activity.refreshListView.onRefreshComplete();
				break;	
			}
			case 13: {
				AssignmentSession.getInstance().setSubmitted(false);
				
				Toast.makeText(activity, activity.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
			
				activity.showMessage(activity, activity.getString(R.string.relogin));
				
				activity.refreshListView.onRefreshComplete();	
				break;
			}
			// Code 14 only warns that storage is full and leaves the refresh state as it is.
			case 14: {
				Toast.makeText(activity, activity.getString(R.string.sdcard_full), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
