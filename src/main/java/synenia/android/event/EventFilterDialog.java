/*
 * Activity shown as a dialog for choosing three event filters: end time, an address option, and an
 * event category. onCreate restores the last choices from the "eventFilter" preferences and checks
 * the matching radio buttons. After that, listeners keep the three fields up to date. Done returns
 * the fields as result extras and saves them, while cancel finishes without saving anything.
 */
package synenia.android.event;

import synenia.android.AceApplication;
import synenia.android.AceRadioGroup;
import synenia.android.AllParentActivity;
import synenia.android.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

/**
 * 活动过滤对话框
 */
public class EventFilterDialog extends AllParentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	private RadioGroup filterDate;
	private RadioGroup filterAddress;
	private AceRadioGroup filterType;
	private Button done;
	private Button cancel;
	/**
	 * 名字定义为date，实际上这里指的是活动结束事件
	 */
	private int date = 0;
	/**
	 * Maps the index of each date button to the value that is stored, so rb_date_n becomes
	 * dates[n-1].
	 */
	private int[] dates = {0, 1, 2, 3};
	private int address = 0;
	private int[] addresses = {0, 1, 2};
	private int type = 0;
	/**
	 * Category ids indexed by button: rb_type_n maps to types[n-1], so rb_type_3 gives 19.
	 */
	private int[] types = {0, 20, 19, 15, 11, 21, 13, 17};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with finishActivity in onDestroy.
		AceApplication.getAppManager().addActivity(this);
		
		setContentView(R.layout.component_dialog_event_filter);
		
		SharedPreferences sp = getSharedPreferences("eventFilter", MODE_PRIVATE);
		date = sp.getInt("endTime", 0);
		type = sp.getInt("eventCatalogId", 0);
		// The address option is kept under the key "type", not "address".
		address = sp.getInt("type", 0);
		
		initView(); //设置监听器和获得控件
		// Listeners are attached after checkButton, so restoring the checks does not go through
		// them.
		setFilter();
		
	}

	/**
	 * 获取控件和设置监听器
	 */
	private void initView() {
		
		done = (Button) findViewById(R.id.btn_done);
		done.setOnClickListener(this);
		
		cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		
		filterDate = (RadioGroup) findViewById(R.id.rg_filter_date);
		filterAddress = (RadioGroup) findViewById(R.id.rg_filter_address);
		filterType = (AceRadioGroup) findViewById(R.id.rg_filter_type);
		
		checkButton(); //选中sharedpreferences里面的值
		
	}


	
	/**
	 * 根据存储在本地的结果来显示选中
	 */
	private void checkButton() {
		
		// A stored value outside 0..3 leaves no button checked, but date keeps that value.
		switch (date) {
		case 0:
			filterDate.check(R.id.rb_date_1);
			break;
			
		case 1:
			filterDate.check(R.id.rb_date_2);
			break;
	
		case 2:
			filterDate.check(R.id.rb_date_3);
			break;
			
		case 3:
			filterDate.check(R.id.rb_date_4);
			break;

		default:
			break;
		}
		
		
		switch (address) {
		case 0:
			filterAddress.check(R.id.rb_address_1);
			break;
			
		case 1:
			filterAddress.check(R.id.rb_address_2);
			break;
	
		case 2:
			filterAddress.check(R.id.rb_address_3);
			break;
			

		default:
			break;
		}
		
		// This reverses the types mapping, so 15 checks rb_type_4 because types[3] is 15.
		switch (type) {
		case 0:
			filterType.check(R.id.rb_type_1);
			break;
			
		case 11:
			filterType.check(R.id.rb_type_5);
			break;
	
		case 13:
			filterType.check(R.id.rb_type_7);
			break;
			
		case 17:
			filterType.check(R.id.rb_type_8);
			break;

		case 19:
			filterType.check(R.id.rb_type_3);
			break;
			
		case 20:
			filterType.check(R.id.rb_type_2);
			break;

		case 21:
			filterType.check(R.id.rb_type_6);
			break;

		case 15:
			filterType.check(R.id.rb_type_4);
			break;
			
		default:
			break;
		}
		
		
	}

	
	
	
	private void setFilter() {
		
		filterDate.setOnCheckedChangeListener(this);
		filterAddress.setOnCheckedChangeListener(this);
		filterType.setOnCheckedChangeListener(new AceRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(AceRadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.rb_type_1:
					type = types[0];
					break;
					
				case R.id.rb_type_2:
					type = types[1];
					break;
					
				case R.id.rb_type_3:
					type = types[2];
					break;
					
				case R.id.rb_type_4:
					type = types[3];
					break;

				case R.id.rb_type_5:
					type = types[4];
					break;

				case R.id.rb_type_6:
					type = types[5];
					break;
			
				case R.id.rb_type_7:
					type = types[6];
					break;
			
				case R.id.rb_type_8:
					type = types[7];
					break;
			
				default:
					break;
				}
				
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_cancel:
			
			finish();
			break;

		case R.id.btn_done:
			Log.d("dev", "type:"+type);
			Intent intent = new Intent();
			intent.putExtra("endTime", date);
			intent.putExtra("eventCatalogId", type);
			intent.putExtra("type", address);
			// The result is set before finish so the caller receives these extras.
			setResult(Activity.RESULT_OK, intent);
			//存储信息
			SharedPreferences sp = getSharedPreferences("eventFilter", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("endTime", date);
			editor.putInt("eventCatalogId", type);
			editor.putInt("type", address);
			editor.commit();
			finish();
			break;

		default:
			break;
		}
		
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// A single listener serves both groups because their button ids are distinct.
		switch (checkedId) {
		case R.id.rb_date_1:
			date = dates[0];
			break;
			
		case R.id.rb_date_2:
			date = dates[1];
			break;
	
		case R.id.rb_date_3:
			date = dates[2];
			break;
			
		case R.id.rb_date_4:
			date = dates[3];
			break;

		case R.id.rb_address_1:
			address = addresses[0];
			break;
			
		case R.id.rb_address_2:
			address = addresses[1];
			break;
	
		case R.id.rb_address_3:
			address = addresses[2];
			break;
			
		default:
			break;
		}
		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		AceApplication.getAppManager().finishActivity(this);
	}
}
