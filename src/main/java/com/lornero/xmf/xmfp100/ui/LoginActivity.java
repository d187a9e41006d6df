/*
 * Drives the login screen: onCreate settles the UI language, resolves the server tag and URL,
 * restores saved credentials and then either reports success at once, starts an automatic login,
 * or waits for the user. Online login runs LoginRequestTask on a new thread. Offline login checks
 * the local database and loads cached data into the shared AssignmentSession singleton. Results
 * reach the UI only as MSG_LOGIN_* messages sent to handler. When several local users match,
 * validUsers backs the user-choice dialog and loginAsUser logs in one chosen entry. saveLoginInfo
 * persists the account so a later offline login can succeed.
 */
package com.lornero.xmf.xmfp100.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.MainActivity;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.CodeLabel;
import com.lornero.xmf.xmfp100.model.LoginInfo;
import com.lornero.xmf.xmfp100.ui.adapter.ValidUserChoiceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 登入界面
 */
public class LoginActivity extends Activity {

    /**
     * Prefix plus simple class name gives the tag "xmfp100-LoginActivity".
     */
    static final String LOG_TAG = "xmfp100-" + LoginActivity.class.getSimpleName();

    //需要申请的权限
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Last values read from the input fields by login or loginOffline; saveLoginInfo writes these,
     * so they must be set before it runs.
     */
    String account;
    String password;
    /**
     * Loaded from preferences in onCreate, may be replaced by provider credentials, and
     * savedPassword is blanked when the remember flag is off.
     */
    private String savedAccount;
    private String savedPassword;
    /**
     * Stored user id; onCreate compares it with the provider's user id to decide whether to adopt
     * the provider's credentials.
     */
    private String userId;
    private String userName;
    /**
     * Together with userName and the saved credentials, a non-empty token lets onCreate report
     * success without any login request.
     */
    private String tokenId;   //记录用户的token
    private String portraitUrl;      //记录portraitUrl
    private String thumbPortraitUrl; //记录thumbPortraitUrl

    EditText accountInput;
    EditText passwordInput;
    /**
     * Assigned in onCreate before the first queryValue call, which dereferences it.
     */
    private ContentResolver contentResolver;  //用于查询ContentProvider中的数据
    ProgressDialog progressDialog;
    private CheckBox rememberCheckBox;
    LinearLayout loginLayout;
    /**
     * True only when onCreate itself starts a login from saved credentials.
     */
    boolean autoLogin;
    private InputMethodManager inputMethodManager;
    /**
     * The same list object is handed to userChoiceAdapter in onCreate, and loginOffline refills it
     * in place with clear and add rather than replacing it.
     */
    List validUsers; //保存可选用户id及name
    Dialog userChoiceDialog;
    ValidUserChoiceAdapter userChoiceAdapter;
    Boolean loginPending;
    private Boolean trueFlag = true;
    private Boolean falseFlag = false;

    ImageView accountDeleteButton;
    ImageView passwordDeleteButton;

    /**
     * Message codes handled by the LoginHandler; failure messages carry their text under the
     * "info" key of the message data.
     */
    static final int MSG_LOGIN_FAILURE = 2;
    static final int MSG_LOGIN_SUCCESS = 5;
    static final int MSG_LOGIN_CHOICE_SUCCESS = 10;

    /**
     * 处理UI事件
     */
    Handler handler = new LoginHandler(this);

    //返回名称对应值
    private String queryValue(Uri uri) {
        // Returns "" when the provider gives no cursor or no rows; with several rows the loop
        // keeps overwriting, so the last row's third column wins.
        String value = "";
        // 查询 ContentProvider
        Cursor c = contentResolver.query(uri, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String name = c.getString(0);
                String type = c.getString(1);
                value = c.getString(2);
                // 值可能是密码或token，不写入日志
                Log.d(LOG_TAG, name + ',' + type);
            }
            // Closed only inside the null check, since there is nothing to close when the query
            // returned no cursor.
            c.close();
        }
        return value;
    }

    // 以选中的用户登入
    static void loginAsUser(LoginActivity activity, CodeLabel user) {
        // Runs the login for the chosen CodeLabel on its own thread so the UI thread never waits
        // on it.
        new Thread(new AccountLoginTask(activity, user)).start();
    }

    // 点击登入
    private void login(Boolean autoLogin) {
        // Ignores calls that isFastClick treats as too soon after the previous one; this applies
        // to the automatic call from onCreate as well as to taps.
        if (ImageUtils.isFastClick()) {
            return;
        }
        // 没网络，就离线模式
        if (!ImageUtils.isNetworkAvailable(this)) {
            // Without a network the autoLogin flag is not used; credentials are checked only
            // against the local database.
            loginOffline();
            return;
        }
        // 用户输入合法性验证(只验证非空）
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        // Only emptiness is checked, so an input of spaces passes on to the server.
        if (ImageUtils.isEmpty(account) || ImageUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.account_or_password_is_null), Toast.LENGTH_SHORT).show();
            return;
        }

        // 登入
        loginInBackground(autoLogin);
    }

    //离线登入
    private void loginOffline() {
        // 用户输入合法性验证(只验证非空）
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        if (account == null || account.equals("") || password == null || password.equals("")) {
            Toast.makeText(this, getString(R.string.account_or_password_is_null), Toast.LENGTH_SHORT).show();
            return;
        }
        //本地数据库用户id
        List<LoginInfo> strUserCodeList = MyApplication.getDbHelper().listLoginInfos(account);
        if (strUserCodeList == null || strUserCodeList.size() == 0) {
            //没有对应account的用户
            Bundle data = new Bundle();
            data.putString("info", "无网络连接");
            Message msg = new Message();
            msg.setData(data);
            msg.what = MSG_LOGIN_FAILURE;
            handler.sendMessage(msg);
            return;
        }

        //验证账号密码
        List<LoginInfo> strUserList = MyApplication.getDbHelper().listLoginInfosByKeys(account, password);
        if (strUserList == null || strUserList.size() == 0) {
            //密码验证失败
            Bundle data = new Bundle();
            data.putString("info", "密码错误");
            Message msg = new Message();
            msg.setData(data);
            msg.what = MSG_LOGIN_FAILURE;
            handler.sendMessage(msg);
            return;
        } else if (strUserList.size() == 1) {
            LoginInfo mLoginInfo = (LoginInfo) strUserList.get(0);
            // countText must be set first because every list query below is keyed on getCountText;
            // the session's fields hold user id, name and portrait.
            AssignmentSession.getInstance().setCountText(mLoginInfo.getUserId());      //用户id
            AssignmentSession.getInstance().setClassId(mLoginInfo.getUserName());      //用户name
            AssignmentSession.getInstance().setEndTime(mLoginInfo.getPortraitUrl());      //用户头像
            AssignmentSession.getInstance().setLoaded(true);

            //从本地数据库里读取相应的数据
            //来源于联网时的数据
            AssignmentSession.getInstance().getItems().clear();             //清空原有的班级信息
            // Each list is cleared before addAll so data from a previously loaded user is not
            // mixed with this one.
            AssignmentSession.getInstance().getPhotos().clear();         //清空原有的作业数据
            AssignmentSession.getInstance().getComments().clear();      //清空原有的作业库数据
            AssignmentSession.getInstance().getAnswers().clear();         //清空原有的班级信息
            AssignmentSession.getInstance().getSections().clear();            //清空原有的作业班级对照数据
            AssignmentSession.getInstance().getPictures().clear();            //清空原有的作业库班级对照数据

            AssignmentSession.getInstance().getItems().addAll(MyApplication.getDbHelper().listAnswerDetails(AssignmentSession.getInstance().getCountText()));   //班级信息
            AssignmentSession.getInstance().getPhotos().addAll(MyApplication.getDbHelper().listSubjects(AssignmentSession.getInstance().getCountText()));    //作业数据
            AssignmentSession.getInstance().getComments().addAll(MyApplication.getDbHelper().listTextbooks(AssignmentSession.getInstance().getCountText()));    //作业库数据
            AssignmentSession.getInstance().getAnswers().addAll(MyApplication.getDbHelper().listUserClasses(AssignmentSession.getInstance().getCount()));   //选中的班级信息
            AssignmentSession.getInstance().getSections().addAll(MyApplication.getDbHelper().listSections(AssignmentSession.getInstance().getCountText()));   //选中的作业班级对照数据
            AssignmentSession.getInstance().getPictures().addAll(MyApplication.getDbHelper().listChapters(AssignmentSession.getInstance().getCountText()));   //选中的作业库班级对照数据

            //设置离线模式
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("is_online", false);
            editor.commit();

            //保存用户账号密码信息
            saveLoginInfo();

            // Sent only after the session and login record are written, so the handler sees
            // complete data.
            handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
        } else {
            //多个用户，弹出用户选择
            validUsers.clear();

            // Each match becomes a CodeLabel with code = user id, label = name, note = portrait
            // URL and description = thumbnail URL.
            for (LoginInfo loginInfo : (List<LoginInfo>) strUserList) {
                CodeLabel codeLabel = new CodeLabel();
                codeLabel.setCode(loginInfo.getUserId());
                codeLabel.setLabel(loginInfo.getUserName());
                codeLabel.setNote(loginInfo.getPortraitUrl());
                codeLabel.setDescription(loginInfo.getThumbPortraitUrl());
                validUsers.add(codeLabel);
            }

            // The list is filled before this message, so whatever shows the choice dialog reads a
            // complete list.
            handler.sendEmptyMessage(MSG_LOGIN_CHOICE_SUCCESS);
        }
    }

    // 显示ProgressDialog，未初始化时先初始化
    static void showProgressDialog(LoginActivity activity) {
        // Creates the dialog lazily, then skips show when it is already visible or the activity is
        // finishing.
        if (activity.progressDialog == null) {
            activity.initProgressDialog();
        }
        if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.show();
        }
    }

    // 后台登入
    private void loginInBackground(Boolean autoLogin) {
        // Each call starts a fresh thread; the task gets this activity and the autoLogin flag.
        new Thread(new LoginRequestTask(this, autoLogin)).start();
    }

    //保存用户登录信息
    final void saveLoginInfo() {
        // Writes the preferences first, then upserts the local LoginInfo row: update by user id,
        // and insert only when the update changed 0 rows, so the first login of a user inserts and
        // later ones update.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("defaultAccount", account);
        editor.putString("defaultPassword", password);
        editor.putString("userId", AssignmentSession.getInstance().getCountText());
        // Stored as the inverse of isLoaded, which loginOffline sets to true before calling this
        // method.
        editor.putBoolean("is_online", !AssignmentSession.getInstance().isLoaded());
        editor.commit();
        //保存登录信息,供离线登入
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(account);
        loginInfo.setPassword(password);
        loginInfo.setUserId(AssignmentSession.getInstance().getCountText());
        loginInfo.setUserName(AssignmentSession.getInstance().getClassId());
        loginInfo.setPortraitUrl(AssignmentSession.getInstance().getEndTime());
        loginInfo.setThumbPortraitUrl(AssignmentSession.getInstance().getTitle());
        if (MyApplication.getDbHelper().updateLoginInfo(loginInfo.toContentValues(), loginInfo.getUserId()) == 0) {
            MyApplication.getDbHelper().insertLoginInfo(loginInfo);
        }
    }

    // 初始化ProgressDialog
    final void initProgressDialog() {
        // Spinner that cannot be cancelled by the user; it goes away only through
        // dismissProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(this.getString(R.string.logining_info));
        progressDialog.setCancelable(false);
    }

    // 线程收到消息后关闭ProgressDialog
    final void dismissProgressDialog() {
        // Tolerates a dialog that was never created or is already hidden, so it is safe to call
        // from onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 登入界面按钮单击事件处理
     */
    public void doBtnAction(View v) {
        // Dispatches on the clicked view's id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.al_btn_login:
                login(falseFlag);
                break;
            case R.id.btn_al_language:
                Configuration config = getResources().getConfiguration();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();
                int language;
                // Toggles between the two languages: English becomes Chinese with code 1, anything
                // else becomes English with code 2, the same codes onCreate uses.
                if (config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    config.locale = Locale.CHINA;
                    language = 1;
                } else {
                    config.locale = Locale.ENGLISH;
                    language = 2;
                }
                editor.putInt("language", language);
                MyApplication.setAppMode(language);
                editor.commit();
                // Applies the new locale, then restarts this activity with CLEAR_TOP so its views
                // are inflated again in that language.
                getBaseContext().getResources().updateConfiguration(config, null);
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ll_al_server:
                // Free-text entry for the server; confirming hands the field to
                // ServerNameDialogListener, and cancelling uses DialogDismissListener.
                final EditText input = new EditText(this);
                new AlertDialog.Builder(this).setMessage(this.getString(R.string.server_title_info)).setCancelable(false).setView(input)
                        .setPositiveButton(this.getString(R.string.confirm), new ServerNameDialogListener(this, input))
                        .setNegativeButton(this.getString(R.string.cancel), new DialogDismissListener(this)).create().show();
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

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Code 0 means no saved choice; the provider's value is tried next, then the system
        // locale.
        int language = settings.getInt("language", 0);
        if (language == 0) {
            String authority = "content://com.kdl.classmate.eclass/int/language";
            Uri uri = Uri.parse(authority);
            // 查询 ContentProvider
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    String type = c.getString(1);
                    // Reads the third column as an int; with several rows the last one wins.
                    language = c.getInt(2);
                    Log.d(LOG_TAG, name + ',' + type + ',' + language);
                }
                c.close();
            }

            if (language == 0) {
                Configuration config = getResources().getConfiguration();
                Log.d(LOG_TAG, "system language:" + config.locale.getLanguage());
                // Any system language other than "zh" maps to 2 (English), and "zh" maps to 1.
                if (!config.locale.getLanguage().equals("zh")) //不是中文
                    language = 2;//英文
                else language = 1;//简体中文
            }
        }
        // The language is applied before setContentView so the layout is inflated with it.
        MyApplication.setAppMode(language);
        ImageUtils.setAppLanguage(this);

        // Must be set before the queryValue calls below.
        contentResolver = this.getContentResolver();

        // 读取服务器tag和url
        String authority = "content://com.kdl.classmate.eclass/string/server_name";
        // Provider values overwrite the stored preferences only when non-empty, and the values are
        // then read back, so earlier saved values survive when the provider has none.
        String serverName = queryValue(Uri.parse(authority)).trim();
        if (!TextUtils.isEmpty(serverName)) {
            ImageUtils.saveStringPreference(this, "server_name", serverName);
        }
        String authority2 = "content://com.kdl.classmate.eclass/string/server_url";
        String serverUrl = queryValue(Uri.parse(authority2)).trim();
        if (!TextUtils.isEmpty(serverUrl)) {
            ImageUtils.saveStringPreference(this, "server_url", serverUrl);
        }
        serverName = ImageUtils.getStringPreference(this, "server_name");
        serverUrl = ImageUtils.getStringPreference(this, "server_url");
        // If either value is still missing, both are taken from the config file: line one and line
        // two, each as the text after the first "=". A file with one line throws and is caught,
        // leaving both unset.
        if (TextUtils.isEmpty(serverName) || TextUtils.isEmpty(serverUrl)) {
            if (ImageUtils.fileExists(StoragePaths.serverConfigPath)) {
                String json = ImageUtils.readFileToString(StoragePaths.serverConfigPath);
                if (json != null && !json.equals("")) {
                    try {
                        String[] values = json.split("\n");
                        MyApplication.setAppTag(values[0].split("=")[1]);
                        MyApplication.setServerUrl(values[1].split("=")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            MyApplication.setAppTag(serverName);
            MyApplication.setServerUrl(serverUrl);
        }

        // An already submitted session skips login and goes to MainActivity; finish and return
        // keep this screen out of the back stack and no views are built.
        if (AssignmentSession.getInstance().isSubmitted()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        // Must exist before userChoiceAdapter is created from it below.
        validUsers = new ArrayList<CodeLabel>();
        trueFlag = true;
        falseFlag = false;

        setContentView(R.layout.activity_login);

        //键盘控制
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 读取用户名和密码
        accountInput = (EditText) findViewById(R.id.al_et_account);
        passwordInput = (EditText) findViewById(R.id.al_et_password);
        SharedPreferences userInfos = PreferenceManager.getDefaultSharedPreferences(this);
        savedAccount = userInfos.getString("defaultAccount", "");
        savedPassword = userInfos.getString("defaultPassword", "");
        userId = userInfos.getString("userId", "");
        // Key spelled "rembmer_password" as stored; a missing value counts as true.
        Boolean savedPasswordFlag = userInfos.getBoolean("rembmer_password", true);

        loginLayout = (LinearLayout) findViewById(R.id.al_ll_qidong);

        // Shows the app tag resolved above.
        serverText = (TextView)findViewById(R.id.tv_al_server);
        serverText.setText(MyApplication.getAppTag());

        // 查询 ContentProvider
        Uri uri1 = Uri.parse("content://com.kdl.classmate.eclass/string/login_name");
        Uri uri2 = Uri.parse("content://com.kdl.classmate.eclass/string/login_password");
        Uri uri3 = Uri.parse("content://com.kdl.classmate.eclass/string/user_id");
        Uri uri4 = Uri.parse("content://com.kdl.classmate.eclass/string/user_name");
        Uri uri5 = Uri.parse("content://com.kdl.classmate.eclass/string/xmf_tokenId");   //用户token
        Uri uri6 = Uri.parse("content://com.kdl.classmate.eclass/string/xmf_portraitUrl");   //portraitUrl
        Uri uri7 = Uri.parse("content://com.kdl.classmate.eclass/string/xmf_thumbPortraitUrl");   //thumbPortraitUrl

        String loginName = queryValue(uri1);
        String loginPassword = queryValue(uri2);
        String providerUserId = queryValue(uri3);
        userName = queryValue(uri4);
        tokenId = queryValue(uri5);           //用户token
        portraitUrl = queryValue(uri6);          //portraitUrl
        thumbPortraitUrl = queryValue(uri7);     //thumbPortraitUrl
        // Provider credentials replace the saved ones only when account, password and user id are
        // all present and the user id differs from the stored one.
        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPassword)
                && !TextUtils.isEmpty(providerUserId) && !providerUserId.equals(userId)) {
            SharedPreferences.Editor editor = userInfos.edit();
            savedAccount = loginName;
            savedPassword = loginPassword;
            userId = providerUserId;
            editor.putString("defaultAccount", savedAccount);
            editor.putString("defaultPassword", savedPassword);
            editor.putString("userId", userId);
            editor.commit();
        }
        accountDeleteButton = (ImageView) findViewById(R.id.al_iv_account_delete);
        passwordDeleteButton = (ImageView) findViewById(R.id.al_iv_password_delete);
        //监听
        accountInput.addTextChangedListener(new UsernameWatcher(this));
        passwordInput.addTextChangedListener(new PasswordWatcher(this));
        accountDeleteButton.setOnClickListener(new UsernameClearListener(this));
        passwordDeleteButton.setOnClickListener(new PasswordClearListener(this));
        rememberCheckBox = (CheckBox) findViewById(R.id.al_cb_remember_pw);

        // The checkbox mirrors the same preference that savedPasswordFlag was read from.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rembmer_password", true)) {
            rememberCheckBox.setChecked(true);
        } else {
            rememberCheckBox.setChecked(false);
        }
        rememberCheckBox.setOnCheckedChangeListener(new RememberPasswordCheckedListener(this));

        if (ImageUtils.isNotEmpty(savedAccount)) {
            account = savedAccount;
            accountInput.setText(account);
        }
        // When the remember flag is off, savedPassword is blanked, which also rules out both
        // automatic login paths below.
        if (savedPasswordFlag && ImageUtils.isNotEmpty(savedPassword)) {
            password = savedPassword;
            passwordInput.setText(password);
        } else {
            savedPassword = "";
        }
        // 初始化ProgressDialog
        initProgressDialog();
        //初始化用户选择界面
        LayoutInflater mInflater = LayoutInflater.from(this);
        View userChoiceView = mInflater.inflate(R.layout.view_dialog_valid_user_choice, null);  //用户选择的布局
        ListView cdList = (ListView) userChoiceView.findViewById(R.id.lv_vdvuc_list);          //用户选择的列表ListView
        // Built on the shared validUsers list that loginOffline refills.
        userChoiceAdapter = new ValidUserChoiceAdapter(this, validUsers);         //用户选择适配器
        cdList.setAdapter(userChoiceAdapter);       //设置用户选择适配器
        cdList.setOnItemClickListener(new CardItemClickListener(this));          //选择用户的点击事件
        userChoiceDialog = new Dialog(this, R.style.dialog);
        userChoiceDialog.setCanceledOnTouchOutside(false);//点击弹出Dialog外部无法关闭弹出框
        userChoiceDialog.setContentView(userChoiceView);
        Window dialogWindow = userChoiceDialog.getWindow();//获取Dialog的Window
        WindowManager.LayoutParams windowsParams = dialogWindow.getAttributes();
        // Dialog width is 70% of the short screen side, e.g. 720 px gives 504 px.
        windowsParams.width = (int) (MyApplication.screenShortSide * 0.7);
        dialogWindow.setGravity(Gravity.CENTER);

        Intent intent = getIntent();
        // A missing extra counts as true; a caller passing false always lands in the manual
        // branch.
        Boolean fromFlashFlag = intent.getBooleanExtra("loginFlag", true);
        // With a full session from the provider, including token, the session is filled and
        // success reported without any login request.
        if (fromFlashFlag && !TextUtils.isEmpty(savedAccount) && !TextUtils.isEmpty(savedPassword) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(tokenId)) {
            AssignmentSession.getInstance().setCountText(userId);
            AssignmentSession.getInstance().setClassId(userName);
            AssignmentSession.getInstance().setUserId(tokenId);
            AssignmentSession.getInstance().setEndTime(portraitUrl);
            AssignmentSession.getInstance().setTitle(thumbPortraitUrl);
            handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
        } else if (fromFlashFlag && ImageUtils.isNotEmpty(savedAccount)
                && ImageUtils.isNotEmpty(savedPassword)
                && ImageUtils.isNotEmpty(userId)) {
            // Saved credentials and user id but no token: the form is shown and login runs at once
            // with autoLogin true.
            loginLayout.setVisibility(View.VISIBLE);
            autoLogin = true;
            //进入登录界面,设置软键盘不弹起
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            // Still goes through the fast-click and network checks in login.
            login(trueFlag);
        } else {
            // Manual case: the login layout stays hidden and the keyboard is kept down.
            autoLogin = false;
            loginLayout.setVisibility(View.GONE);
            //进入登录界面,设置软键盘不弹起
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * Assigned in onCreate; holds the server tag label.
     */
    TextView serverText;

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing, so this activity stays in
        // its task.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //隐藏到后台类似HOME
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
