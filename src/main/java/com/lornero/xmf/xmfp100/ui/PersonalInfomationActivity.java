/*
 * Shows the signed-in profile: name and avatar come from the AssignmentSession singleton, and
 * phone and birthday fields are loaded by a PersonalInfoLoader thread on every onResume. The
 * string fields and the flags isInfoLoaded, isCellPhoneBound and cellPhone are the shared state;
 * showPersonalInfo copies the strings into their TextViews. The avatar flow runs album pick
 * (request 3), then CropImageActivity (request 256, result 257), then a PortraitUploader thread
 * with the crop extras; each failed step posts message 4 to handler. Static helpers take the
 * activity as an explicit argument instead of using this.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Student;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PersonalInfomationActivity extends Activity {

    static final String TAG = "xmfp100-"
            + PersonalInfomationActivity.class.getSimpleName();

    private TextView nameText;
    TextView phoneText;

    TextView mainPhoneText;
    TextView birthDayText;

    TextView fatherPhoneText;
    TextView motherPhoneText;

    TextView paternalGrandfatherPhoneText;
    TextView paternalGrandmotherPhoneText;

    TextView maternalGrandfatherPhoneText;
    TextView maternalGrandmotherPhoneText;

    TextView otherPhoneText;

    private ImageView headImage;
    String avatarUrl;

    /**
     * Defaults mean a tap on the phone row before data arrives only starts another load.
     */
    String cellPhone = "";
    Boolean isCellPhoneBound = false;
    Boolean isInfoLoaded = false;

    ProgressDialog progressDialog;

    /**
     * Empty defaults make showPersonalInfo display blanks until real values are assigned.
     */
    String mainPhone = "";
    String birthDay = "";

    String fatherPhone = "";
    String motherPhone = "";
    String fatherFatherPhone = "";
    String fatherMotherPhone = "";

    String motherFatherPhone = "";
    String motherMotherPhone = "";

    String otherPhone = "";

    /**
     * Shared by every instance; memory and disk caching lets repeated onResume loads of the same
     * URL avoid refetching.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Receives message 4 from each failed step of the avatar pick, path lookup or crop result.
     */
    Handler handler = new PersonalInfoHandler(this);

    // 显示进度对话框，首次调用时创建
    static void showProgressDialog(PersonalInfomationActivity activity, String message) {
        // Created once per activity and reused; it cannot be cancelled by the user.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setIndeterminate(false);
            activity.progressDialog.setCancelable(false);
        }
        // Skipped while already showing, which also leaves the old message, or while finishing,
        // which avoids showing a dialog on a dying window.
        if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
            activity.progressDialog.setMessage(message);
            activity.progressDialog.show();
        }
    }

    static void dismissProgressDialog(PersonalInfomationActivity activity) {
        // No-op if the dialog was never created or is hidden.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    static void showPersonalInfo(PersonalInfomationActivity activity) {
        // Needs the views bound in onCreate; calling it earlier throws a NullPointerException.
        activity.mainPhoneText.setText(activity.mainPhone);
        activity.birthDayText.setText(activity.birthDay);
        activity.fatherPhoneText.setText(activity.fatherPhone);
        activity.motherPhoneText.setText(activity.motherPhone);
        activity.paternalGrandfatherPhoneText.setText(activity.fatherFatherPhone);
        activity.paternalGrandmotherPhoneText.setText(activity.fatherMotherPhone);
        activity.maternalGrandfatherPhoneText.setText(activity.motherFatherPhone);
        activity.maternalGrandmotherPhoneText.setText(activity.motherMotherPhone);
        activity.otherPhoneText.setText(activity.otherPhone);
    }

    private void loadPersonalInfo() {
        // Starts a new thread on every call, so onResume and the phone row can start overlapping
        // loads.
        new Thread(new PersonalInfoLoader(this)).start();
    }

    private void pickImageFromAlbum() {

        // Returns early when isFastClick reports true, so a repeated tap opens no second chooser.
        if (ImageUtils.isFastClick()) {
            return;
        }

        if (!ImageUtils.isNetworkAvailable(this)) {
            Toast.makeText(PersonalInfomationActivity.this,
                    getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 3 is the one onActivityResult matches for the album result.
        startActivityForResult(
                Intent.createChooser(intent,
                        getString(R.string.choose_from_album)),
                3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtils.lockScreenOrientation(this);
        ImageUtils.setAppLanguage(this);

        // When recreated, the saved session is copied into the singleton before any view reads it.
        if (savedInstanceState != null) {
            AssignmentSession as = (AssignmentSession) savedInstanceState
                    .getSerializable("UserInfo");
            if (as != null)
                AssignmentSession.getInstance().copyFrom(as);
        }

        setContentView(R.layout.activity_personal_information);

        // The avatar URL is read through getEndTime; loadHeadImage reads it again anyway.
        avatarUrl = AssignmentSession.getInstance().getEndTime();

        // Set up only when isInited() reports false. loadHeadImage does nothing while it is false.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        headImage = (ImageView) findViewById(R.id.api_iv_head);
        nameText = (TextView) findViewById(R.id.api_tv_name);
        phoneText = (TextView) findViewById(R.id.api_tv_phone_num);

        mainPhoneText = (TextView) findViewById(R.id.api_tv_mainPhone);
        birthDayText = (TextView) findViewById(R.id.api_tv_birthDay);

        fatherPhoneText = (TextView) findViewById(R.id.api_tv_fatherPhone);
        motherPhoneText = (TextView) findViewById(R.id.api_tv_motherPhone);

        paternalGrandfatherPhoneText = (TextView) findViewById(R.id.api_tv_fFatherPhone);
        paternalGrandmotherPhoneText = (TextView) findViewById(R.id.api_tv_fMotherPhone);

        maternalGrandfatherPhoneText = (TextView) findViewById(R.id.api_tv_mFatherPhone);
        maternalGrandmotherPhoneText = (TextView) findViewById(R.id.api_tv_mMotherPhone);

        otherPhoneText = (TextView) findViewById(R.id.api_tv_other);

        // The name text comes from getClassId; onResume sets it again, so on first start it is set
        // twice.
        nameText.setText(AssignmentSession.getInstance().getClassId());
        loadHeadImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the whole singleton, so AssignmentSession must be Serializable for the cast in
        // onCreate to work.
        outState.putSerializable("UserInfo",
                AssignmentSession.getInstance());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nameText.setText(AssignmentSession.getInstance().getClassId());
        loadHeadImage();
        loadPersonalInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A null intent or an unresolvable path each post message 4 and stop the flow.
        if (requestCode == 3
                && resultCode == Activity.RESULT_OK) {
            // picked from album.

            if (data == null) {
                Log.i("onActivityResult", "data == null");
                handler.sendEmptyMessage(4);
                return;
            }

            String path = ImageUtils.getFilePathFromUri(this, data
                    .getData());
            if (path == null) {
                Log.i("onActivityResult", "path == null");
                handler.sendEmptyMessage(4);
                return;
            }

            // The crop screen receives the file path as "restorePath" and is started with request
            // 256.
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("restorePath", path);
            startActivityForResult(intent,
                    256);
            return;
        }

        // Only result code 257 counts as a crop; any other result is ignored without a message.
        if (requestCode == 256
                && resultCode == 257) {
            // return from crop activity.

            if (data == null) {

                handler.sendEmptyMessage(4);
                return;
            }

            Bundle bundle = data.getExtras();
            if (bundle == null) {

                handler.sendEmptyMessage(4);
                return;
            }

            // The upload runs on its own thread with the crop screen's extras.
            new Thread(new PortraitUploader(this, bundle)).start();
        }
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.acd_ll_back:
                onBackPressed();
                break;
            case R.id.api_iv_head:
            case R.id.api_rl_head:
                pickImageFromAlbum();
                break;
            case R.id.api_rl_phone_num:

                // Before the info has loaded, a tap reloads instead of navigating; a later tap
                // navigates.
                if (!isInfoLoaded) {
                    loadPersonalInfo();
                    return;
                }

                Intent intent;
                if (isCellPhoneBound) {
                    // Bound but with an empty number, the tap does nothing.
                    if (TextUtils.isEmpty(cellPhone)) {
                        return;
                    }
                    intent = new Intent(this, ChangeCellPhoneStep1Activity.class);
                    intent.putExtra("cellPhone", cellPhone);
                } else {
                    intent = new Intent(this, BindCellPhoneActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.wrap_ll_bianji:

                // 编辑基本信息
                Student editablePersonalInfo = new Student();
                editablePersonalInfo.setStudentId(AssignmentSession.getInstance().getClassId());
                editablePersonalInfo.setStudentName(mainPhone);
                editablePersonalInfo.setGender(birthDay);
                editablePersonalInfo.setClassName(fatherPhone);
                editablePersonalInfo.setGrade(motherPhone);
                editablePersonalInfo.setPhone(fatherFatherPhone);
                editablePersonalInfo.setEmail(fatherMotherPhone);
                editablePersonalInfo.setAddress(motherFatherPhone);
                editablePersonalInfo.setNote(motherMotherPhone);
                editablePersonalInfo.setPhotoUrl(otherPhone);

                Intent editPersonalInfoIntent = new Intent(this, EditPersonalInfoActivity.class);
                editPersonalInfoIntent.putExtra("editablePersonalInfo", editablePersonalInfo);
                startActivity(editPersonalInfoIntent);

                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the URL each time; an empty URL or an uninitialised ImageLoader leaves the current
     * image untouched.
     */
    final void loadHeadImage() {

        avatarUrl = AssignmentSession.getInstance().getEndTime();
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }

        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(avatarUrl, headImage, displayOptions);
        }
    }

}
