/*
 * A login and register screen built from four tab buttons over a ViewPager that holds four
 * fragments, with an indicator view that slides under the active tab. mCurrentIndex is a 1-based
 * tab number shared by onClick and onPageSelected. Each of them works out the indicator's x offset
 * before and after a change from that number and runs a 200 ms translate animation. isBtnClick
 * keeps the two from animating the same change twice. The starting page comes from the saved
 * login_type, or from whether a fixed package is installed. The agreement listener is forwarded
 * only to the normal register fragment.
 */
package com.sdk.pk98.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;

import com.sdk.pk98.domain.OnAgreementClickListener;
import com.sdk.pk98.ui.LoginFragment;
import com.sdk.pk98.ui.NormalRegisterFragment;
import com.sdk.pk98.ui.PhoneRegisterFragment;
import com.sdk.pk98.ui.QuickLoginFragment;
import com.sdk.pk98.util.AppUtil;
import com.sdk.pk98.util.DimensionUtil;
import com.sdk.pk98.util.MResource;
import com.sdk.pk98.util.NetworkImpl;
import com.sdk.pk98.util.SaveUserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class LoginView extends BaseView implements View.OnClickListener{
    
    /**
     * Static and overwritten by every constructor, so all LoginView instances use the context of
     * the one built most recently. It must be a FragmentActivity, because initView casts it to get
     * the fragment manager.
     */
    public static Context acontext;
    private Button btn1, btn2, btn3, btn4;
    private FragmentPagerAdapter mAdapter;
    private LoginFragment loginFragment;
    private NormalRegisterFragment normalRegisterFragment;
    private QuickLoginFragment quickLoginFragment;
    private PhoneRegisterFragment phoneRegisterFragment;
    ViewPager viewPager;
    List<Fragment> mFragments;
    /**
     * Tab numbers run from 1 to 4 and page positions from 0 to 3, so the tab number is always the
     * page position plus one. It starts at 1 to match page 0.
     */
    int mCurrentIndex = 1;
    int xPreCoordinate;
    int xAfterCoordinate;
    int parentViewWidth;
    View indicatorView;
    
    private OnAgreementClickListener onAgreementClickListener;
    
    /**
     * Set by onClick so the page change it triggers does not animate the indicator a second time.
     * onPageSelected clears it again, and onClick does once its setCurrentItem is done, for a tap
     * on the page already shown changes no page.
     */
    boolean isBtnClick = false;
    
    public LoginView(Context context) {
        acontext = context;
        inflater = (LayoutInflater) acontext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(MResource.getIdByName(acontext, "layout", "aiqu_activity_normal_login"), null);
    
        initView();
    }
    
    private void initView(){

        btn1 = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn1"));
        btn2 = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn2"));
        btn3 = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn3"));
        btn4 = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn4"));
    
        // A fixed 280 dp converted to pixels, not the measured width. Each tab gets a quarter of
        // it.
        parentViewWidth = DimensionUtil.dip2px(acontext, 280);
    
    
        indicatorView = 
            content_view.findViewById(MResource.getIdByName(acontext, "id", "view_indicator"));
    
    
        btn1.setOnClickListener(this);
    
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    
    
        viewPager = (ViewPager) content_view.findViewById(MResource.getIdByName(acontext, "id", "viewPager"));
    
        mFragments = new ArrayList<>();
    
        quickLoginFragment = new QuickLoginFragment();
        phoneRegisterFragment = new PhoneRegisterFragment();
        loginFragment = new LoginFragment();
        normalRegisterFragment = new NormalRegisterFragment();
        mFragments.add(quickLoginFragment);
        mFragments.add(phoneRegisterFragment);
        mFragments.add(loginFragment);
        mFragments.add(normalRegisterFragment);
    
    
        mAdapter = new FragmentPagerAdapter(((FragmentActivity) acontext)
            .getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }
        
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
    
        viewPager.setAdapter(mAdapter);
        // A limit of 4 is more than the three neighbours a four-page pager can have, so every
        // fragment stays created while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
        
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                if (!isBtnClick) {
                    // The offset is width/8*(2*index-2), which is a quarter of the width for each
                    // tab before this one. For example, 560 px and tab 3 give 560/8 = 70, and 70*4
                    // = 280. Integer division is done first, so any remainder of width/8 is
                    // dropped.
                    xPreCoordinate = parentViewWidth / 8 * ((mCurrentIndex) * 2 - 2);
                    mCurrentIndex = (position + 1);
                    xAfterCoordinate = parentViewWidth / 8 * ((mCurrentIndex) * 2 - 2);
                    // Starts no animation when the page stays the same. setFillAfter then keeps
                    // the indicator at its end offset.
                    if (xPreCoordinate != xAfterCoordinate) {
                        //根据动画前后的X坐标点来新建一个平移动画
                        Animation transformAnimation = new TranslateAnimation(xPreCoordinate, xAfterCoordinate, 0, 0);
                        transformAnimation.setDuration(200);
                        transformAnimation.setFillAfter(true);
                        indicatorView.startAnimation(transformAnimation);
                    }
                }
                // Cleared on every selection, so a later swipe animates again.
                isBtnClick = false;
            }
        
            @Override
            public void onPageScrollStateChanged(int state) {
            
            }
        });
    
    
        // Saved values "0" to "3" select that page directly. An empty value or any other value
        // falls back to the install check: page 0 if the package is present, otherwise page 3.
        // Selecting page 3 from the adapter's initial page 0 goes through onPageSelected, which
        // slides the indicator from 0 to three quarters of the width.
        if (!TextUtils.isEmpty(SaveUserInfoManager.getInstance(acontext).get("login_type"))) {
            String loginType = SaveUserInfoManager.getInstance(acontext).get("login_type");
            if ("0".equals(loginType)) {
                viewPager.setCurrentItem(0);
            } else if ("1".equals(loginType)) {
                viewPager.setCurrentItem(1);
            } else if ("2".equals(loginType)) {
                viewPager.setCurrentItem(2);
            } else if ("3".equals(loginType)) {
                viewPager.setCurrentItem(3);
            } else {
                if (AppUtil.isAppInstalled(acontext, "com.aiqu.legendbox")) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(3);
                }
            }
        }else{
            if (AppUtil.isAppInstalled(acontext, "com.aiqu.legendbox")) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(3);
            }
        }
    
    }
    
    
    @Override
    public View getContentView() {
        return content_view;
    }
    
    @Override
    public void onClick(View v) {
        // Without a network connection the tap is ignored: the index, the page and the indicator
        // all stay as they are.
        if (!NetworkImpl.isNetWorkConneted(acontext)) {
            Toast.makeText(acontext, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u72b6\u6001\uff01", Toast.LENGTH_SHORT).show();
            return;
        }
        // The start offset must be taken from the old index before the branches below overwrite
        // it.
        xPreCoordinate = parentViewWidth / 8 * ((mCurrentIndex) * 2 - 2);
        isBtnClick = true;
        // mCurrentIndex is set before setCurrentItem because onPageSelected runs during that call.
        // With isBtnClick set to true, it skips its own animation and leaves the index as set
        // here.
        if (v.getId() == btn1.getId()){
            mCurrentIndex = 1;
            viewPager.setCurrentItem(0);
        }
        if (v.getId() == btn2.getId()){
            mCurrentIndex = 2;
            viewPager.setCurrentItem(1);
        }
        if (v.getId() == btn3.getId()){
            mCurrentIndex = 3;
            viewPager.setCurrentItem(2);
        }
        if (v.getId() == btn4.getId()){
            mCurrentIndex = 4;
            viewPager.setCurrentItem(3);
        }
        
        isBtnClick = false;
        // The end offset comes from the new index. For example, going from tab 1 to tab 4 with a
        // width of 560 px moves the indicator from 0 to 420.
        xAfterCoordinate = parentViewWidth / 8 * ((mCurrentIndex) * 2 - 2);
        
        if (xPreCoordinate != xAfterCoordinate) {
            //根据动画前后的X坐标点来新建一个平移动画
            Animation transformAnimation = new TranslateAnimation(xPreCoordinate, xAfterCoordinate, 0, 0);
            transformAnimation.setDuration(200);
            transformAnimation.setFillAfter(true);
            indicatorView.startAnimation(transformAnimation);
        }

    }
    
    
    /**
     * The listener is stored even when null, but it is passed on only when it is non-null. Only
     * the normal register fragment receives it.
     */
    public void setOnAgreementClickListener(OnAgreementClickListener onAgreementClickListener) {
        this.onAgreementClickListener = onAgreementClickListener;
        if (this.onAgreementClickListener != null && normalRegisterFragment != null) {
            normalRegisterFragment.setOnAgreementClickListener(this.onAgreementClickListener);
        }
    }
}
