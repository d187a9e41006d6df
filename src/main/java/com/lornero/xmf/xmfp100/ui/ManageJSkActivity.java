/*
 * Shows the current user's name, portrait and card list, reading user data from the
 * AssignmentSession singleton. The singleton is saved into the instance state and copied back in
 * onCreate when the activity is recreated. onCreate builds the empty card list and its adapter;
 * every onResume refreshes name and portrait and starts a new CardListLoader thread, so the list
 * reloads after returning from the bind-card screen.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.adapter.CardInfoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户卡管理界面
 */
public class ManageJSkActivity extends Activity {

    /**
     * Raw list passed to cardAdapter in onCreate; it starts empty.
     */
    List cards;
    CardInfoAdapter cardAdapter;
    private TextView nameView;      //用户名
    private String portraitUrl;     //用户照片链接
    private ImageView portraitView;     //用户的照片

    private ListView cardListView;  //卡列表
    /**
     * Caches portraits in memory and on disk; shared by all instances.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    Handler handler = new ManageHandler(this);

    /**
     * 界面按钮单击事件处理
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // 销毁当前Activity
                onBackPressed();
                break;
            case R.id.ll_bottomBar:
                // Drops a tap that isRapidClick reports as too soon, so the bind screen does not
                // open twice.
                if (ImageUtils.isRapidClick()) {
                    return;
                }
                // 跳转到绑卡界面
                Intent it = new Intent(this, UserBindCardActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置屏幕锁定
        ImageUtils.lockScreenOrientation(this);

        if (savedInstanceState != null) {
            // 还原
            AssignmentSession userInfo = (AssignmentSession) savedInstanceState.getSerializable("UserInfo");
            if (userInfo != null) {
                AssignmentSession.getInstance().copyFrom(userInfo);
            }
        }

        setContentView(R.layout.activity_manage_jsk);
        //初始化用户头像
        portraitUrl = AssignmentSession.getInstance().getEndTime();
        //初始化卡列表
        cards = new ArrayList();
        // 如果imageloader未初始化，则初始化
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        // 页面元素初始化
        //  头像显示
        portraitView = (ImageView) findViewById(R.id.iv_head);
        // 用户名显示
        nameView = (TextView) findViewById(R.id.tv_name);
        //卡列表显示
        cardListView = (ListView) findViewById(R.id.lv_user_card_list);
        //创建卡列表适配器
        cardAdapter = new CardInfoAdapter(this, cards);
        //设置卡列表适配器
        cardListView.setAdapter(cardAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 显示用户名
        nameView.setText(AssignmentSession.getInstance().getClassId());
        //显示用户头像
        portraitUrl = AssignmentSession.getInstance().getEndTime();
        //设置头像
        if (!TextUtils.isEmpty(portraitUrl) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(portraitUrl, portraitView, displayOptions);
        }
        //加载卡列表数据
        Thread t = new Thread(new CardListLoader(this));
        t.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存
        outState.putSerializable("UserInfo", AssignmentSession.getInstance());
        super.onSaveInstanceState(outState);
    }

}
