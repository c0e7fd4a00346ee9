/*
 * Hosts the user-centre and rebate fragments in a pager that cannot be swiped, and switches
 * between them with two buttons. onCreate fills the SDK's global state before building anything.
 * onClick maps the user button to page 0 and any other view to page 1, keeping exactly one button
 * selected.
 */
package com.sdk.pk98.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.WancmsSDKAppService;
import com.sdk.pk98.view.NotSlideViewpager;

/**
 * User-centre start: the user centre and the rebate page as two tabs switched by buttons.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The fragments are created once per activity and handed out by index, so this order must
	 * match the 0 and 1 used in onClick.
	 */
	private final Fragment[] pages = {new UserCenterFragment(), new RebateFragment()};
	private NotSlideViewpager viewPager;
	private View btnUser, btnRebate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout and pages are built, so the global ids are already filled when
		// they are created.
		WancmsSDKAppService.init(this);
		setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_user_center"));
		btnUser = findViewById(MResource.getIdByName(this, "id", "uc_btn_user"));
		btnRebate = findViewById(MResource.getIdByName(this, "id", "uc_btn_rebate"));
		btnUser.setOnClickListener(this);
		btnRebate.setOnClickListener(this);
		viewPager = (NotSlideViewpager) findViewById(MResource.getIdByName(this, "id", "uc_viewpager"));
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}
		});
		// Matches the pager's initial page 0.
		btnUser.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		boolean user = v == btnUser;
		viewPager.setCurrentItem(user ? 0 : 1);
		btnUser.setSelected(user);
		btnRebate.setSelected(!user);
	}
}
