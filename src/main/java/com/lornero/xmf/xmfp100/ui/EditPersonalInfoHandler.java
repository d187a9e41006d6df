/*
 * Turns the numeric codes sent by the personal-info screen's background work into UI effects:
 * toasts, opening or closing the progress dialog, filling the fields, or finishing the activity.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class EditPersonalInfoHandler extends Handler{
	final EditPersonalInfoActivity activity;
	
	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so every case
	 * runs on that thread.
	 */
	EditPersonalInfoHandler(EditPersonalInfoActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        
        // Code 1 is accepted but has no effect.
        case 1:{
        	break;
        }
        
        // SaveUserInfoTask sends 2 when AssignmentSync.autoLogin fails and 3 when no network is
        // available.
        case 2:{
        	Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
        	activity.dismissProgressDialog();
        	break;
        }
        
        case 3:{
        	Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
        	activity.dismissProgressDialog();
        	break;
        }
        
        case 4:{
        	activity.fillFields();
        	break;
        }
        
        case 5:{
        	Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
        	break;
        }
        
        case 7:{
        	Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        	activity.dismissProgressDialog();
        	break;
        }
        
        // Codes 24 and 6 share the success path; SaveUserInfoTask sends 6 when the reply's
        // errorCode is 0.
        case 24:
        case 6:{
        	Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        	activity.dismissProgressDialog();
        	activity.finish();
        	break;
        }
        
        // Code 8 only opens the dialog; most codes here close it, but 1, 4 and 5 leave it as it
        // is.
        case 8:{
        	activity.showProgressDialog("保存中!");
        	break;
        }
        
        // Code 25 closes the dialog with no toast.
        case 25:{
        	activity.dismissProgressDialog();
        	break;
        }
        
        case 9:{
        	Toast.makeText(activity, "没有改动，不需要保存！", Toast.LENGTH_SHORT).show();
        	activity.dismissProgressDialog();
        	break;
        }
        
        case 22:{
        	Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        	activity.dismissProgressDialog();
        	break;
        }
        
        case 23:{
        	Toast.makeText(activity, "姓名不能为空", Toast.LENGTH_SHORT).show();
        	activity.dismissProgressDialog();
        	break;
        }
        
        default:
            break;
        }
    }

}
