/*
 * Shows four guide pages, inflated once, in a ViewPager backed by an anonymous PagerAdapter over
 * the views list. The button on the last page finishes the activity.
 */
package synenia.android;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的用户引导页，显示在登录界面之上。左右滑动翻页，最后一页点击"立即体验"关闭，露出登录界面。
 */
public class UserGuideActivity extends AllParentActivity {

	/**
	 * Pages are inflated once, and instantiateItem adds the same View back whenever the pager
	 * needs that position.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userguide);

		// 与设置里的帮助页相同的四张引导图
		LayoutInflater inflater = getLayoutInflater();
		views.add(inflater.inflate(R.layout.component_user_guide_1, null));
		views.add(inflater.inflate(R.layout.component_user_guide_2, null));
		views.add(inflater.inflate(R.layout.component_user_guide_3, null));
		View last = inflater.inflate(R.layout.component_user_guide_5, null);
		views.add(last);
		last.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page Views are their own keys: instantiateItem returns the View it added,
				// and destroyItem removes that same View.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = views.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the list drops the page references once the activity is destroyed.
		views.clear();
	}
}
