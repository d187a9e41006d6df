/*
 * Saves the edited personal info on a background thread. It checks the network and
 * re-authenticates with AssignmentSync.autoLogin. It then posts tokenId, userId and each entry of
 * params, all URL-encoded as UTF-8, to the saveUserInfo action on the configured server. The
 * result reaches EditPersonalInfoHandler as a code: 3 for no network, 2 for a failed login, 6 when
 * the reply's errorCode is 0, and 7 for any other reply or any exception.
 */
package com.lornero.xmf.xmfp100.ui;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class SaveUserInfoTask implements Runnable{
	final EditPersonalInfoActivity activity;
	final HashMap params;
	
	SaveUserInfoTask(EditPersonalInfoActivity activity, HashMap params){
		this.activity = activity;
		this.params=params;
	}

	@Override
	public final void run() {
		if (!ImageUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(3);
			return;
		}
		try {
			boolean login = AssignmentSync.autoLogin(activity);
            if (!login) {
            	activity.handler.sendEmptyMessage(2);
                return;
            }  
            
            // The session holds the token under userId and the user id under countText, where
            // LoginRequestTask stored them.
            String userTokenId= AssignmentSession.getInstance().getUserId();
            String userId= AssignmentSession.getInstance().getCountText();
            
            String serverURL = MyApplication.getServerUrl();
			serverURL+="/n_cloudmate/mobile/TeacherCommon.action?saveUserInfo=";

		    // 添加表单参数 
			Map map = new HashMap();
			map.put("tokenId", URLEncoder.encode(userTokenId,   "UTF-8"));
			map.put("userId", URLEncoder.encode(userId,   "UTF-8"));
			// Each entry of params is read as a String pair, so a non-String value throws and ends
			// in code 7.
			Set set = params.entrySet();  
			 for (Object obj : set) {  
			     Map.Entry<String, String> e = (Map.Entry<String, String>) obj;  
			     Log.i("90909","key:"+e.getKey()+",value:"+e.getValue());
			     
			     // An entry keyed tokenId or userId replaces the session value put above.
			     map.put(e.getKey(), URLEncoder.encode(e.getValue(),   "UTF-8"));
			 }  

			String responseMsg = ImageUtils.postForm(serverURL,map);
			Log.i("--8008--",responseMsg);				
			JSONObject personal = new JSONObject(responseMsg);
			
			if (personal.getInt("errorCode") == 0) {
				activity.handler.sendEmptyMessage(6);
			} else {
				activity.handler.sendEmptyMessage(7);
			}
                
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(7);
            e.printStackTrace();
        }

	}

}
