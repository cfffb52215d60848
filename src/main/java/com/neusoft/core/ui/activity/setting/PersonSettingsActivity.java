/*
 * Shows and edits the user's profile: avatar, nickname, gender, birthday, height, weight and city,
 * plus school and race record in GBZY builds. Shared preferences hold the working copy of every
 * value. initData fills the views from preferences, then requestUpdateData fetches the server
 * profile, and updateSettingsData overwrites the views, the preferences and the "Old" snapshot
 * fields. Wheel, radio, dialog and child-activity callbacks write their values straight to
 * preferences. When the user backs out, isDataAlter compares preferences with the snapshots, and
 * on a difference requestAlterData sends the whole profile built from preferences.
 */
package com.neusoft.core.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.entity.request.settings.SettingsParamRequest;
import com.neusoft.core.entity.request.user.PersonSetRequest;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.entity.user.PersonnalSetResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.location.SettingsLocationCityActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.activity.qrcode.GenerateQRcodeActivity;
import com.neusoft.core.ui.fragment.dialog.ChooseDateDialog;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 个人设置界面
 */
public class PersonSettingsActivity extends BaseActivity implements
		SettingsItemView.OnSettingsItemClickListener, ChooseDateDialog.ClickConfirm, TextWatcher {
	/** 修改设置成功 */
	public static final int ALERT_SETTINGS_SUCCESS = 51;
	/** 个人头像 */
	private SettingsItemView settingHeadImg;
	/** 个人二维码 */
	private SettingsItemView settingQRcode;
	/** 个人生日 */
	private SettingsItemView settingBirthday;
	/** 身高 */
	private SettingsItemView settingHeight;
	/** 体重 */
	private SettingsItemView settingWeight;
	/** 城市 */
	private SettingsItemView settingCity;
	/** 性别 */
	private RadioGroup settingSex;
	/** 性别单选按钮1 */
	private RadioButton radioFirst;
	/** 性别单选按钮2 */
	private RadioButton radioSecond;
	/** 存储文件 */
	private PreferenceUtil preUtil;
	/** 相册返回id */
	private final int SETTINGS_ACTIVITY_RESULT_FOR_PHOTE = 0;
	/** 参加赛事返回id */
	private final int SETTINGS_ACTIVITY_RESULT_FOR_GAMES = 1;
	/** 城市返回id */
	private final int ACTIVITY_RESULT_FOR_CITY = 2;
	/** 头像url */
	private String mHeadImageUrl;
	/** 身高滚动数组 */
	private String[] height = null;
	/** 体重滚动数组 */
	private String[] weight = null;
	/** 学校滚动数组 */
	private String[] schoolStrArray = null;
	/** 昵称 */
	private EditText editNickName;
	/** 学校 */
	private SettingsItemView settingSchool;
	/** 我的id */
	private SettingsItemView settingMyId;
	/** 比赛名 */
	private SettingsItemView settingRunRecord;
	/** GBZY用户id */
	private SettingsItemView settingUserId;
	/** 设置栏发生变化的监听 */
	private SettingsItemView.OnSettingsItemChangeListener itemChange = new SettingsItemView.OnSettingsItemChangeListener() {

		// Fires when a wheel lands on a new index. newValue indexes the same array given to
		// setWheelData, so height index 55 gives "175", shown as "175cm" and stored as int 175.
		// Preferences hold the edit until isDataAlter checks it on exit.
		@Override
		public void onItemChanged(SettingsItemView settingsItemView,
				WheelView wheel, int oldValue, int newValue) {
			// 获得设置项id
			int id = settingsItemView.getId();
			// 如果是身高设置项
			if (id == R.id.setting_height) {
				settingsItemView.setValue(settingsItemView.getWheelItemValue()
						+ "cm");
				// Stored as an int so initData can rebuild the wheel position as the stored value
				// minus 120.
				preUtil.put("settings_height", Integer.valueOf(height[newValue]));
				// 如果是体重设置项
			} else if (id == R.id.setting_weight) {
				settingsItemView.setValue(settingsItemView.getWheelItemValue()
						+ "kg");
				preUtil.put("settings_weight", Integer.valueOf(weight[newValue]));

			}
			// The school row is wired only in GBZY builds, so its id can only arrive here in that
			// build.
			if (AppUtil.isGbzy()) {
				if (id == R.id.setting_school) {
					settingsItemView.setValue(settingsItemView
							.getWheelItemValue());
					preUtil.put("settings_school", schoolStrArray[newValue]);
				}
			}
		}
	};
	/** 学校 */
	private String schoolStr = null;
	/** 上次性别 */
	private int sexOld = 0;
	/** 生日 */
	private String birthdayOld;
	/** 学校 */
	private String schoolOld;
	/** 城市 */
	private String cityOld;
	/** 身高 */
	private String heightOld;
	/** 体重 */
	private String weightOld;
	/** 赛事 */
	private String raceStr;
	/** 赛事 */
	private String raceStrOld;
	/** 请求成功 */
	private int requestSuccess = 0;

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_settings);
	}

	/**
	 * 初始化层级对象
	 */
	@Override
	protected void initView() {
		settingHeadImg = (SettingsItemView) findViewById(R.id.setting_headimg);
		settingQRcode = (SettingsItemView) findViewById(R.id.setting_qrcode);
		settingBirthday = (SettingsItemView) findViewById(R.id.setting_birthday);
		settingHeight = (SettingsItemView) findViewById(R.id.setting_height);
		settingWeight = (SettingsItemView) findViewById(R.id.setting_weight);
		settingCity = (SettingsItemView) findViewById(R.id.setting_city);
		// GBZY-only rows are looked up and wired only in that build. Elsewhere settingSchool,
		// settingRunRecord and settingUserId stay null, so every later use sits behind the same
		// isGbzy check.
		if (AppUtil.isGbzy()) {
			settingSchool = (SettingsItemView) findViewById(R.id.setting_school);
			settingSchool.setOnSettingsItemClickListener(this);
			settingSchool.setOnSettingsItemChangeListener(itemChange);
			settingRunRecord = (SettingsItemView) findViewById(R.id.setting_run_record);
			settingRunRecord.setOnSettingsItemClickListener(this);
			settingUserId = (SettingsItemView) findViewById(R.id.setting_user_id);
		}
		settingMyId = (SettingsItemView) findViewById(R.id.setting_my_id);
		settingSex = (RadioGroup) findViewById(R.id.setting_sex);
		radioFirst = (RadioButton) findViewById(R.id.radio_first);
		radioSecond = (RadioButton) findViewById(R.id.radio_second);
		editNickName = (EditText) findViewById(R.id.edt_runth_name);

		settingQRcode.setOnSettingsItemClickListener(this);
		settingHeadImg.setOnSettingsItemClickListener(this);
		settingBirthday.setOnSettingsItemClickListener(this);
		settingHeight.setOnSettingsItemClickListener(this);
		settingWeight.setOnSettingsItemClickListener(this);
		settingCity.setOnSettingsItemClickListener(this);
		settingHeight.setOnSettingsItemChangeListener(itemChange);
		settingWeight.setOnSettingsItemChangeListener(itemChange);
		editNickName.addTextChangedListener(this);
		settingSex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkId) {
						// Gender follows whichever button is checked: the first stores 0, which is
						// shown as "男" elsewhere, and any other stores 1. setSelected keeps each
						// button's selected state in step with the check.
						RadioButton radioButton = (RadioButton) findViewById(radioGroup
								.getCheckedRadioButtonId());
						if (radioButton == radioFirst) {
							radioFirst.setSelected(true);
							radioSecond.setSelected(false);
							preUtil.put("settings_sex", 0);
						} else {
							radioFirst.setSelected(false);
							radioSecond.setSelected(true);
							preUtil.put("settings_sex", 1);
						}
					}
				});

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Preferences are loaded first because every later step reads its defaults from them.
		preUtil = AppContext.getPreUtils();
		initTitle(getResources()
				.getString(R.string.home_settings_person_info));

		// The flag is persisted, so a fetch that succeeded in an earlier visit still lets changes
		// be sent on exit.
		requestSuccess = preUtil.getInt("settings_update_success", 0);
		// Height choices run from 120 to 200 (81 entries) and weight choices from 10 to 200 (191
		// entries). The wheel offsets below subtract these first values.
		height = getAllData(120, 81);
		weight = getAllData(10, 191);
		schoolStrArray = getResources().getStringArray(R.array.settings_school_name);
		// 获取性别数据
		if (preUtil.getInt("settings_sex", 0) == 0) {
			radioFirst.setSelected(true);
			radioSecond.setSelected(false);
			sexOld = 0;
		} else {
			radioFirst.setSelected(false);
			radioSecond.setSelected(true);
			sexOld = 1;
		}

		// 获取头像数据
		String headImgStr = preUtil.getString("settings_head_img", "");
		if (headImgStr != null) {
			this.settingHeadImg.setImage(headImgStr,
					preUtil.getInt("settings_sex", 0) == 0 ? "男" : "女");
		}
		// 获取昵称数据
		editNickName.setText(preUtil.getString("settings_nick_name", ""));
		// The home page nickname replaces the stored one only when the response status is 0. This
		// reply and the one from requestUpdateData can arrive in either order, and both set the
		// field.
		HttpHomeApi.getHomePage(new HttpRequestListener<HomeUserResp>(
				HomeUserResp.class) {
			@Override
			public void onResponse(HomeUserResp responseInfo) {
				if (responseInfo != null) {
					if (responseInfo.status == 0) {
						editNickName.setText(responseInfo.nickName);
					}
				}
			}
		});
		editNickName.setFocusableInTouchMode(true);
		// 获取生日数据
		settingBirthday.setValue(preUtil.getString("settings_birthday",
				"2000-01-01"));
		// Each *Old field records the value shown at load time, and isDataAlter compares the
		// current preference against it.
		birthdayOld = preUtil.getString("settings_birthday", "2000-01-01");
		// 获取身高数据
		settingHeight.setValue(preUtil.getInt("settings_height", 175) + "cm");
		heightOld = String.valueOf(preUtil.getInt("settings_height", 175));
		// 获取体重数据
		settingWeight.setValue(preUtil.getInt("settings_weight", 65) + "kg");
		weightOld = String.valueOf(preUtil.getInt("settings_weight", 65));
		// 获取城市数据
		settingCity
				.setValue(preUtil.getString("settings_city", "上海 "));
		cityOld = preUtil.getString("settings_city", "上海 ");
		if (AppUtil.isGbzy()) {
			// 获取学校数据
			schoolStr = preUtil.getString("settings_school", "其他学校");
			schoolOld = schoolStr;
			settingSchool.setValue(schoolStr);
			// 获取赛事数据
			raceStr = preUtil.getString("settings_run_record", "");
			raceStrOld = preUtil.getString("settings_run_record", "");
			setFormatRunRecord(raceStr);
		}
		// 设置身高数据
		settingHeight.setWheelData(height,
				preUtil.getInt("settings_height", 175) - 120);
		// 设置体重数据
		settingWeight.setWheelData(weight,
				preUtil.getInt("settings_weight", 65) - 10);
		// The wheels above open at the stored value minus the first entry: height 175 gives index
		// 55 ("175"), and weight 65 gives index 55 ("65"). The school wheel opens at the stored
		// name's position in the resource array.
		if (AppUtil.isGbzy()) {
			// 设置学校数据
			settingSchool.setWheelData(schoolStrArray, Arrays.asList(schoolStrArray).indexOf(schoolStr));
		}
		// 更新页面数据
		requestUpdateData();
		// requestUpdateData replies asynchronously, so the server values arrive after this and
		// overwrite those set above.
		settingMyId.setValue("" + UserUtil.getUserId());
	}

	/**
	 * 产生一个默认的数据
	 * 
	 * @return 返回数据
	 */
	private String[] getAllData(int first, int range) {
		// Builds range consecutive numbers as strings, starting at first; for example (120, 81)
		// gives "120" through "200". startInt carries the running integer, and entry 0 is set to
		// first.
		String[] data = new String[range];
		final int[] startInt = new int[range];
		for (int i = 1; i < range; i++) {
			startInt[0] = first;
			startInt[i] = startInt[i - 1] + 1;
			data[0] = String.valueOf(first);
			data[i] = String.valueOf(startInt[i]);
		}
		return data;
	}

	@Override
	public void onSettingsItemClick(SettingsItemView settingsItemView) {
		// Dispatches by view id. The avatar opens the photo picker with cropping, the city opens
		// the city chooser, the QR code opens the QR page with putData, and the birthday shows the
		// date dialog. In GBZY builds the race row opens JoinGamesActivity with the current race
		// string. Picker, race and city results come back through onActivityResult as request
		// codes 0, 1 and 2.
		int id = settingsItemView.getId();
		Bundle bundle;
		if (id == R.id.setting_headimg) {
			bundle = new Bundle();
			bundle.putBoolean("photo_crop", true);
			startActivityForResult(this, PhotoPickActivity.class,
					SETTINGS_ACTIVITY_RESULT_FOR_PHOTE, bundle);
		} else if (id == R.id.setting_city) {
			Intent intent = new Intent(this, SettingsLocationCityActivity.class);
			// 跳转到获取有效的地址页面
			startActivityForResult(intent, ACTIVITY_RESULT_FOR_CITY);

		} else if (id == R.id.setting_qrcode) {
			startActivity(this, GenerateQRcodeActivity.class, putData());

		} else if (id == R.id.setting_birthday) {
			bundle = new Bundle();
			// The dialog opens on the stored birthday. Its choice comes back through setDate,
			// which is registered as the confirm listener right after the dialog is shown.
			bundle.putString("dialog_date",
					preUtil.getString("settings_birthday", "2000-01-01"));
			ChooseDateDialog.show(getSupportFragmentManager(), bundle);
			ChooseDateDialog.setClickConfirmListener(this);
		}
		if (AppUtil.isGbzy()) {
			if (id == R.id.setting_run_record) {
				// 参赛记录
				bundle = new Bundle();
				bundle.putString("race", raceStr);
				startActivityForResult(this, JoinGamesActivity.class,
						SETTINGS_ACTIVITY_RESULT_FOR_GAMES, bundle);
			}
		}
	}

	/**
	 * Packs what the QR page reads: a flag of 1, the stored nickname, the id from getUserId_2, and
	 * the avatar version saved after an upload or fetch.
	 */
	private Bundle putData() {
		Bundle data = new Bundle();
		data.putInt("generate_qrcode", 1);
		data.putString("nick_name", preUtil.getString("settings_nick_name", ""));
		data.putLong(
				"qrcode_id",
				AppContext.getInstance().getUserId_2());
		data.putInt("qrcode_versions", preUtil.getInt(
				"settings_head_img_version", 0));
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each branch needs non-null data; a pick that returns none leaves the settings untouched.
		if ((requestCode == SETTINGS_ACTIVITY_RESULT_FOR_PHOTE)
				&& (data != null)) {
			// 修改头像
			mHeadImageUrl = data.getStringExtra("photo_result");
			// The local file is shown at once, but preferences change only after the upload reply
			// has status 0. Any other reply leaves the stored avatar as it was.
			this.settingHeadImg.setImage("file://" + mHeadImageUrl,
					preUtil.getInt("settings_sex", 0) == 0 ? "男" : "女");
			// 上传头像
			ImageUploadUtil.uploadUserHead(
					mContext,
					AppContext.getInstance().getUserId_2(),
					mHeadImageUrl, new HttpResponeListener<AlterHeadResp>() {
						@Override
						public void responeData(AlterHeadResp t) {
							if (t != null) {
								if (t.getStatus() == 0) {
									// The id returned by the upload becomes the avatar version,
									// which putData later passes to the QR page.
									preUtil.put("settings_head_img", "file://"
											+ mHeadImageUrl);
									preUtil.put("settings_head_img_version",
											t.getId());
									// 标记头像已修改
									preUtil.put("settings_head_img_update",
											true);
									showToast("修改头像成功");
									
									// Result code 51 tells the caller the profile changed, even if
									// no other field is edited afterwards.
									setResult(ALERT_SETTINGS_SUCCESS);
									MobclickAgent.onEvent(mContext, MobclickAgentConst.Settings_ChangePersonalPhoto);

								}
							}
						}
					});
		} else if ((requestCode == ACTIVITY_RESULT_FOR_CITY) && (data != null)) {
			String locationName = data
					.getStringExtra("location_city_name");
			settingCity.setValue(locationName);
			// The city is written straight to preferences and reaches the server only if
			// isDataAlter finds a change on exit.
			preUtil.put("settings_city", locationName);
		}
		if (AppUtil.isGbzy()) {
			// The games page must return result code 20 with a "result" extra; any other code
			// leaves the race record unchanged.
			if ((requestCode == SETTINGS_ACTIVITY_RESULT_FOR_GAMES)
					&& resultCode == 20 && data != null) {
				raceStr = data.getStringExtra("result");
				// 保存参赛记录
				preUtil.put("settings_run_record",
						data.getStringExtra("result"));
				setFormatRunRecord(raceStr);
			}
		}

	}

	/**
	 * 获取服务器更新数据
	 */
	private void requestUpdateData() {
		// On a reply with a body, this overwrites the screen, preferences and snapshots with
		// server data and sets the flag that lets changes be sent when backing out.
		HttpUserApi.getInstance(mContext).getPersonalSetting(false,
				new HttpResponeListener<PersonnalSetResp>() {
					@Override
					public void responeData(PersonnalSetResp t) {
						if (t != null && t.getBody() != null) {

							updateSettingsData(t.getBody());
							preUtil.put("settings_update_success", 1);
							requestSuccess = 1;
						}
					}
				});
	}

	/**
	 * 向服务器发送修改数据的请求
	 */
	private void requestAlterData() {
		// Builds the request from preferences, except the nickname. The nickname comes from the
		// edit box and falls back to the stored one when the box is empty.
		SettingsParamRequest data = new SettingsParamRequest();
		data.setAge("38");
		data.setWeight(String.valueOf(preUtil.getInt("settings_weight", 65)));
		data.setCity(preUtil.getString("settings_city", "上海 "));
		if (AppUtil.isGbzy()) {
			data.setSchool(preUtil.getString("settings_school", ""));
			data.setRace(preUtil.getString("settings_run_record", ""));
		}
		String birthday = preUtil
				.getString("settings_birthday", "2000-01-01");
		// A stored birthday of "1990-03-05" is sent as "19900305". The split relies on the
		// yyyy-MM-dd form that setDate and updateSettingsData store.
		String[] birthdayArray = birthday.split("-");
		String birthday2 = birthdayArray[0] + birthdayArray[1]
				+ birthdayArray[2];
		data.setBirthday(birthday2);
		if (preUtil.getInt("settings_sex", 0) == 0) {
			data.setGender("男");
		} else {
			data.setGender("女");
		}
		data.setHeight(String.valueOf(preUtil.getInt("settings_height", 175)));
		String strNickName = editNickName.getText().toString();
		if (TextUtils.isEmpty(strNickName)) {
			data.setNickName(preUtil.getString("settings_nick_name", ""));
		} else {
			data.setNickName(strNickName);
		}
		// Only a status-0 reply is acknowledged, with a toast; other replies show nothing, and the
		// preferences keep the edits.
		HttpUserApi.getInstance(mContext).updatePersonalSetting(data, true,
				new HttpResponeListener<CommonResp>() {
					@Override
					public void responeData(CommonResp t) {
						if (t != null) {
							if (t.getStatus() == 0) {
								showToast("设置修改成功");
							}
						}
					}
				});
	}

	/**
	 * 服务器更新数据后,设置相应数据
	 */
	private void updateSettingsData(PersonSetRequest data) {
		// The avatar URL is rebuilt from the user id and the server resource version, so the
		// stored URL and the stored version match.
		String imageUrl = ImageUrlUtil.getUserHeadThumbnailUrl(
				AppContext.getInstance().getUserId_2(),
				data.getResVersion());
		this.settingHeadImg.setImage(imageUrl, data.getUserGender());
		preUtil.put("settings_head_img", imageUrl);
		preUtil.put("settings_head_img_version", data.getResVersion());
		editNickName.setText(data.getNickName());
		preUtil.put("settings_nick_name", data.getNickName());
		// Any gender other than "女" maps to 0 and the first button.
		if ("女".equals(data.getUserGender())) {
			radioFirst.setSelected(false);
			radioSecond.setSelected(true);
			preUtil.put("settings_sex", 1);
			sexOld = 1;
		} else {
			radioFirst.setSelected(true);
			radioSecond.setSelected(false);
			preUtil.put("settings_sex", 0);
			sexOld = 0;
		}
		String birthday;
		// A birthday of 0 becomes the default "2000-01-01". Otherwise yyyyMMdd digits such as
		// 19900305 become "1990-03-05".
		if (data.getBirthday() == 0) {
			birthday = "2000-01-01";
		} else {
			birthday = formatDate(String.valueOf(data.getBirthday()));
		}
		settingBirthday.setValue(birthday);
		birthdayOld = birthday;
		preUtil.put("settings_birthday", birthday);
		String height;
		// An empty server height falls back to 175 for display and storage, and an empty weight
		// falls back to 65 below.
		if (TextUtils.isEmpty(data.getHeight())) {
			height = "175";
		} else {
			height = data.getHeight();
		}
		settingHeight.setValue(height + "cm");
		heightOld = data.getHeight();
		preUtil.put("settings_height", Integer.valueOf(height));
		String weight;
		if (TextUtils.isEmpty(data.getWeight())) {
			weight = "65";
		} else {
			weight = data.getWeight();
		}
		settingWeight.setValue(weight + "kg");
		weightOld = data.getWeight();
		preUtil.put("settings_weight", Integer.valueOf(weight));
		settingCity.setValue(data.getUserCity());
		cityOld = data.getUserCity();
		preUtil.put("settings_city", data.getUserCity());
		// School, GBZY user id and race record are refreshed only in GBZY builds, matching the
		// rows looked up in initView.
		if (AppUtil.isGbzy()) {
			settingSchool.setValue(data.getUserSchool());
			schoolOld = data.getUserSchool();
			preUtil.put("settings_school", data.getUserSchool());
			settingUserId.setValue(data.getGid());
			preUtil.put("settings_user_id", data.getGid());
			setFormatRunRecord(data.getRace());
			preUtil.put("settings_run_record", data.getRace());
			raceStr = data.getRace();
			raceStrOld = data.getRace();
		}
	}

	/**
	 * 显示参赛记录，超过8个字符时截断并加省略号
	 */
	private void setFormatRunRecord(String data) {
		// For example, "ABCDEFGHIJ" shows as "ABCDEFGH...", while the full string stays in raceStr
		// and preferences.
		if (data.length() > 8) {
			settingRunRecord.setValue(data.substring(0, 8) + "...");
		} else {
			settingRunRecord.setValue(data);
		}

	}

	/**
	 * 个人资料是否变更
	 * 
	 * @return 变更：true、不变：false
	 */
	private boolean isDataAlter() {
		// Compares each current preference with its snapshot; school and race count only in GBZY
		// builds. An empty nickname box counts as unchanged because the stored nickname is used in
		// its place.
		boolean result = false;
		String nickNameOld = preUtil.getString("settings_nick_name", "");
		String nickNameNew = "";
		if (TextUtils.isEmpty(editNickName.getText().toString())) {
			nickNameNew = nickNameOld;
		} else {
			nickNameNew = editNickName.getText().toString();
		}
		int sexNew = preUtil.getInt("settings_sex", 0);
		String birthdayNew = preUtil
				.getString("settings_birthday", "2000-01-01");
		String heightNew = String.valueOf(preUtil.getInt("settings_height",
				175));
		String weightNew = String.valueOf(preUtil.getInt("settings_weight", 65));
		String cityNew = preUtil.getString("settings_city", "上海 ");
		String schoolNew = preUtil.getString("settings_school", "其他学校");
		String raceStrNew = preUtil.getString("settings_run_record", "\u62081");
		if (AppUtil.isGbzy()) {
			result = !(nickNameOld.equals(nickNameNew)
					&& (sexOld == sexNew) && birthdayNew
						.equals(birthdayOld)
					&& heightNew.equals(heightOld)
					&& weightNew.equals(weightOld) && cityNew.equals(cityOld)
					&& schoolNew.equals(schoolOld) && raceStrNew
						.equals(raceStrOld));
		} else {
			result = !(nickNameOld.equals(nickNameNew)
					&& (sexOld == sexNew) && birthdayNew
					.equals(birthdayOld) && heightNew.equals(heightOld)
					&& weightNew.equals(weightOld) && cityNew.equals(cityOld));
		}
		// As a side effect, a changed nickname is saved to preferences here and logged as an
		// analytics event.
		if (!nickNameOld.equals(nickNameNew)) {
			preUtil.put("settings_nick_name", nickNameNew);
			MobclickAgent.onEvent(mContext, MobclickAgentConst.Settings_ChangeNickname);

		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Changes are sent only after a server fetch has succeeded. Otherwise the activity closes
		// without a request, and the edits stay only in preferences.
		if (requestSuccess == 1) {

			if (isDataAlter()) {
				setResult(ALERT_SETTINGS_SUCCESS);
				requestAlterData();
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onTitleBackPressed() {
		// Applies the same rule as onBackPressed to the title-bar back button.
		if (requestSuccess == 1) {

			if (isDataAlter()) {
				setResult(ALERT_SETTINGS_SUCCESS);
				requestAlterData();
			}
		}
		super.onTitleBackPressed();
	}

	@Override
	public void setDate(String date) {
		// The dialog's date may lack zero padding, so it is normalised before storage. isDataAlter
		// and requestAlterData then see the yyyy-MM-dd form.
		preUtil.put("settings_birthday", formatDateSecond(date));
		settingBirthday.setValue(formatDateSecond(date));
	}

	/**
	 * 格式化时间
	 */
	private String formatDate(String date) {
		// Expects yyyyMMdd digits, for example "19900305" becomes "1990-03-05"; the day takes
		// everything after index 6.
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
				+ date.substring(6);
	}

	/**
	 * 格式化时间
	 */
	private String formatDateSecond(String date) {
		// Pads month and day to two digits, so "1990-3-5" becomes "1990-03-05"; parts that are
		// already padded pass through unchanged.
		String[] dates = date.split("-");
		String month = dates[1];
		String day = dates[2];
		if (dates[1].length() < 2) {
			month = "0" + dates[1];
		}
		if (dates[2].length() < 2) {
			day = "0" + dates[2];
		}
		return dates[0] + "-" + month + "-" + day;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The selection is saved first because deletions shift it; it is restored after setText.
		int editStart = editNickName.getSelectionStart();
		int editEnd = editNickName.getSelectionEnd();
		// Removing the listener stops the deletions and setText below from re-entering this
		// method; it is added back at the end.
		editNickName.removeTextChangedListener(this);
		// 昵称最多36个字节
		if (!TextUtils.isEmpty(editNickName.getText())) {
			// Deletes one character per pass until the text is 36 bytes or fewer. With a cursor,
			// each pass deletes the range ending at the cursor and moves both ends back by one; at
			// position 0 it trims from the end.
			while (calculateLength(editNickName.getText().toString()) > 36) { // 当输入字节个数大于36时，删除光标前的字符
				if (editStart > 0) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				} else {
					s.delete(s.length() - 1, s.length());
				}
			}
		}
		editNickName.setText(s);
		editNickName.setSelection(editStart);
		editNickName.addTextChangedListener(this);

	}

	/**
	 * Counts bytes in the platform default charset, which is UTF-8 on Android, so each Chinese
	 * character counts 3 and the 36-byte limit allows 12 of them.
	 */
	private static int calculateLength(String c) {
		return c.getBytes().length;
	}

}
