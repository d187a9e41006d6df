/*
 * Edits a student's details: a Student passed as "editablePersonalInfo" supplies nine original
 * values, which fill nine text fields. On save, saveChanges compares each trimmed field with its
 * original, checks changed phone fields with ImageUtils.isMobileNumber, collects only the changed
 * ones into the updates map keyed by field name, and hands that map to a SaveUserInfoTask on a new
 * thread. Progress is signalled by posting messages to an EditPersonalInfoHandler built with this
 * activity, whose package-private helpers here show or hide a progress dialog and open a date
 * picker for the birthday field.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Student;

import java.util.Calendar;
import java.util.HashMap;

public class EditPersonalInfoActivity extends Activity {

	private static final String TAG = "xmfp100-" + EditPersonalInfoActivity.class.getSimpleName();
	
	private EditText mainPhoneEdit, fatherPhoneEdit, motherPhoneEdit, fFatherPhoneEdit, fMotherPhoneEdit, mFatherPhoneEdit, mMotherPhoneEdit, otherEdit;
	EditText birthDayEdit;
	
	/**
	 * Originals are set only in onCreate; saveChanges measures every change against them, so a
	 * field counts as changed only when its trimmed text differs.
	 */
	private String mainPhone = "";
	private String birthDay = "";
	private String fatherPhone = "";
	private String motherPhone = "";
	private String fFatherPhone = "";
	private String fMotherPhone = "";
	private String mFatherPhone = "";
	private String mMotherPhone = "";
	private String other = "";
	
	private Student personalInfo;
	
	Handler handler = new EditPersonalInfoHandler(this);
	ProgressDialog progressDialog;
	
	Calendar calendar;
	DatePickerDialog datePicker;

	/**
	 * One map reused for every save: saveChanges clears it first, then the same object is passed
	 * to SaveUserInfoTask.
	 */
	private HashMap updates;

	/**
	 * Writes the stored originals into the fields, so calling it again discards any unsaved edits.
	 */
	final void fillFields() {
		mainPhoneEdit.setText(mainPhone);
		birthDayEdit.setText(birthDay);
		fatherPhoneEdit.setText(fatherPhone);
		motherPhoneEdit.setText(motherPhone);
		fFatherPhoneEdit.setText(fFatherPhone);
		fMotherPhoneEdit.setText(fMotherPhone);
		mFatherPhoneEdit.setText(mFatherPhone);
		mMotherPhoneEdit.setText(mMotherPhone);
		otherEdit.setText(other);
	}
	
	void showProgressDialog(String message) {
		// Built once on first use and kept; not cancelable, so only dismissProgressDialog closes
		// it.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		// Skips showing when already visible or while the activity is finishing; the message is
		// only updated when it is actually shown.
		if(!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	
	private synchronized void submitUpdate(HashMap map) {
		(new Thread(new SaveUserInfoTask(this, map))).start();
	}
	
	private synchronized void saveChanges() {
		// Message 8 is posted before any check, so it goes out even when the save is then
		// abandoned.
		handler.sendEmptyMessage(8);

		updates.clear();

		Boolean hasChanges = false;
		
		// Example: original "abc" and field " abc " trim to equal strings, so no "mainPhone" entry
		// is added.
		if(!mainPhone.equals(mainPhoneEdit.getText().toString().trim())) {
			// Any changed phone that fails isMobileNumber posts message 22 and abandons the whole
			// save, even if other fields were fine and already in the map.
			if(!ImageUtils.isMobileNumber(mainPhoneEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(22);
				return;
			}
			updates.put("mainPhone", mainPhoneEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		// Birthday and other are taken as typed, with no format check.
		if(!birthDay.equals(birthDayEdit.getText().toString().trim())) {
			updates.put("birthDay", birthDayEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		if(!fatherPhone.equals(fatherPhoneEdit.getText().toString().trim())) {
			if(!ImageUtils.isMobileNumber(fatherPhoneEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(22);
				return;
			}
			updates.put("fatherPhone", fatherPhoneEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		if(!motherPhone.equals(motherPhoneEdit.getText().toString().trim())) {
			if(!ImageUtils.isMobileNumber(motherPhoneEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(22);
				return;
			}
			updates.put("motherPhone", motherPhoneEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		if(!fFatherPhone.equals(fFatherPhoneEdit.getText().toString().trim())) {
			if(!ImageUtils.isMobileNumber(fFatherPhoneEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(22);
				return;
			}
			updates.put("fFatherPhone", fFatherPhoneEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		if(!fMotherPhone.equals(fMotherPhoneEdit.getText().toString().trim())) {
			if(!ImageUtils.isMobileNumber(fMotherPhoneEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(22);
				return;
			}
			updates.put("fMotherPhone", fMotherPhoneEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		if(!mFatherPhone.equals(mFatherPhoneEdit.getText().toString().trim())) {
			if(!ImageUtils.isMobileNumber(mFatherPhoneEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(22);
				return;
			}
			updates.put("mFatherPhone", mFatherPhoneEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		if(!mMotherPhone.equals(mMotherPhoneEdit.getText().toString().trim())) {
			if(!ImageUtils.isMobileNumber(mMotherPhoneEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(22);
				return;
			}
			updates.put("mMotherPhone", mMotherPhoneEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		if(!other.equals(otherEdit.getText().toString().trim())) {
			updates.put("other", otherEdit.getText().toString().trim());
			hasChanges = true;
		}
		
		// No field changed: message 9 is posted and no thread starts.
		if(!hasChanges) {
			handler.sendEmptyMessage(9);
			return;
		}
		
		submitUpdate(updates);
	}
	
	void dismissProgressDialog() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	void showDatePicker() {
		// Created once with the date from calendar, which onCreate sets to now; later calls reuse
		// the same dialog.
		if(datePicker == null) {
			datePicker = new DatePickerDialog(this, new BirthdayDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		if(!datePicker.isShowing()) {
			datePicker.show();
		}
	}
	
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ab_ll_back:
			onBackPressed();
			break;

		case R.id.ab_ll_save:
			saveChanges();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		
		if(savedInstanceState != null) {// Restore value of members from saved state
			AssignmentSession savedData = (AssignmentSession)(savedInstanceState.getSerializable("UserInfo"));
			if(savedData!=null) AssignmentSession.getInstance().copyFrom(savedData);
		}
		
		setContentView(R.layout.activity_editable_personal_info);

		personalInfo = (Student)getIntent().getSerializableExtra("editablePersonalInfo");
		// Without a Student the activity finishes and returns, so nothing below, including the
		// updates map, is set up.
		if(personalInfo==null) {
			finish();
			return;
		}

		updates = new HashMap();
		
		// Each original comes from one Student getter; these are the values saveChanges compares
		// against and the keys it reports.
		mainPhone = personalInfo.getStudentName();
		birthDay = personalInfo.getGender();
		fatherPhone = personalInfo.getClassName();
		motherPhone = personalInfo.getGrade();
		fFatherPhone = personalInfo.getPhone();
		fMotherPhone = personalInfo.getEmail();
		mFatherPhone = personalInfo.getAddress();
		mMotherPhone = personalInfo.getNote();
		other = personalInfo.getPhotoUrl();
		
		mainPhoneEdit = (EditText)findViewById(R.id.ab_et_mainPhone);
		birthDayEdit = (EditText)findViewById(R.id.ab_et_birthDay);
		fatherPhoneEdit = (EditText)findViewById(R.id.ab_et_fatherPhone);
		motherPhoneEdit = (EditText)findViewById(R.id.ab_et_motherPhone);
		fFatherPhoneEdit = (EditText)findViewById(R.id.ab_et_fFatherPhone);
		fMotherPhoneEdit = (EditText)findViewById(R.id.ab_et_fMotherPhone);
		mFatherPhoneEdit = (EditText)findViewById(R.id.ab_et_mFatherPhone);
		mMotherPhoneEdit = (EditText)findViewById(R.id.ab_et_mMotherPhone);
		otherEdit = (EditText)findViewById(R.id.ab_et_other);

		fillFields();
		
		calendar = Calendar.getInstance();
		// Both a click listener and a focus listener are attached, each built with this activity.
		birthDayEdit.setOnClickListener(new EditPersonalInfoClickListener(this));
		birthDayEdit.setOnFocusChangeListener(new EditPersonalInfoFocusListener(this));

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same key onCreate reads back.
		outState.putSerializable("UserInfo", AssignmentSession.getInstance());
		super.onSaveInstanceState(outState);
	}
	
}
