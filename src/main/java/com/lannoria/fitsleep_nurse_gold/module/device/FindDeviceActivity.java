/*
 * Takes a device id (the "qrcode" extra) and a device type from the launching intent and shows the
 * id under a fixed title. A tap on one of the seven relative options starts FamilyCountActivity
 * with the id, the type and a familyName code: 1 to 6 for the numbered options and 0 for "more".
 * The back image only finishes the screen. assignViews depends on onCreate having already set the
 * layout and read both extras.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;

/**
 * Shows the chosen device and starts FamilyCountActivity with a relative picked from seven options.
 */
public class FindDeviceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Option labels; onClick maps tvOne to tvSix onto familyName 1 to 6 and tvMore onto 0.
	 */
	private TextView tvDeviceId, tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvMore;

	/**
	 * Stays null when the intent carries no "qrcode" extra; the id label then keeps its layout
	 * text, and onClick forwards a null deviceId.
	 */
	private String qrCode = null;
	/**
	 * Replaced in onCreate by the "deviceType" extra, so this empty default only holds until then
	 * and becomes null if the extra is missing.
	 */
	private String deviceType = "";
	private ImageView ivBreak;
	private TextView tvTitle;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_device);
		// These extra keys match the bundle InputDeviceIdActivity builds after a successful
		// binding check.
		qrCode = getIntent().getStringExtra("qrcode");
		deviceType = getIntent().getStringExtra("deviceType");
		// Must follow setContentView, because findViewById searches the layout inflated there.
		assignViews();
	}

	private void assignViews() {
		ivBreak = (ImageView) findViewById(R.id.iv_break);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDeviceId = (TextView) findViewById(R.id.tv_deviceId);
		tvOne = (TextView) findViewById(R.id.tv_one);
		tvTwo = (TextView) findViewById(R.id.tv_two);
		tvThree = (TextView) findViewById(R.id.tv_three);
		tvFour = (TextView) findViewById(R.id.tv_four);
		tvFive = (TextView) findViewById(R.id.tv_five);
		tvSix = (TextView) findViewById(R.id.tv_six);
		tvMore = (TextView) findViewById(R.id.tv_more);
		
		tvTitle.setText(getString(R.string.find_device));
		// The label is filled only when an id arrived; for example, qrCode "a1b2c3d4e5f6" shows
		// the device_id string followed directly by that id.
		if (!TextUtils.isEmpty(qrCode)) {
			tvDeviceId.setText(getString(R.string.device_id) + qrCode);
		}
		
		ivBreak.setOnClickListener(this);
		tvOne.setOnClickListener(this);
		tvTwo.setOnClickListener(this);
		tvThree.setOnClickListener(this);
		tvFour.setOnClickListener(this);
		tvFive.setOnClickListener(this);
		tvSix.setOnClickListener(this);
		tvMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The bundle is filled before the switch, so every relative choice forwards the same
		// device id and type; the back button builds it but does not use it.
		Bundle bundle = new Bundle();
		bundle.putString("deviceId", qrCode);
		bundle.putString("deviceType", deviceType);
		switch (v.getId()) {
		case R.id.iv_break:
			IntentUtils.finish(this);
			break;
		case R.id.tv_one:
			bundle.putInt("familyName", 1);
			IntentUtils.startActivity(this, FamilyCountActivity.class,bundle);
			break;
		case R.id.tv_two:
			bundle.putInt("familyName", 2);
			IntentUtils.startActivity(this, FamilyCountActivity.class,bundle);
			break;
		case R.id.tv_three:
			bundle.putInt("familyName", 3);
			IntentUtils.startActivity(this, FamilyCountActivity.class,bundle);
			break;
		case R.id.tv_four:
			bundle.putInt("familyName", 4);
			IntentUtils.startActivity(this, FamilyCountActivity.class,bundle);
			break;
		case R.id.tv_five:
			bundle.putInt("familyName", 5);
			IntentUtils.startActivity(this, FamilyCountActivity.class,bundle);
			break;
		case R.id.tv_six:
			bundle.putInt("familyName", 6);
			IntentUtils.startActivity(this, FamilyCountActivity.class,bundle);
			break; 
		case R.id.tv_more:
			// "More" is sent as 0, which keeps it apart from the six numbered choices 1 to 6.
			bundle.putInt("familyName", 0);
			IntentUtils.startActivity(this, FamilyCountActivity.class,bundle);
			break;
		default:
			break;
		}
	}

}
