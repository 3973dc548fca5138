/*
 * Hosts two pages, the control page and the settings page, in a ViewPager that stays in step with
 * a radio group of tabs. Checking a tab jumps the pager to that tab's index. Selecting a page
 * checks the matching tab and tells the pages, through onHiddenChanged, which one is now shown and
 * which is hidden. Those pages are the instances held by the inner adapter. The activity also
 * hands out a Handler bound to the thread that ran onCreate.
 */
package com.peldato.ws1n.ws1nSMSSender;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldato.ws1n.R;

public class CentreSMSActivity extends AppCompatActivity {
    private Bundle mBundle;
    private TextView mMode;
    private String mPhone;
    private String mPassword;
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private TextView titleView;
    private TextView location1;
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_sms);
        handler = new Handler();

        location1 = findViewById(R.id.location_1);
        location1.setVisibility(View.INVISIBLE);

        titleView = findViewById(R.id.title_view);
        titleView.setText(R.string.setting);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mMode = findViewById(R.id.device_mode);
        mRadioGroup = findViewById(R.id.radio_group);
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab's index among the group's children is used as the page index, so the
                // radio buttons must be the group's only children, in page order; checking the
                // second tab gives 1 and shows the settings page.
                int index = group.indexOfChild(group.findViewById(checkedId));
                //ViewPaper跳到指定的Item,setCurrentItem(int index,booble isScroll)，第二个参数表示是否启用滚动条
                mViewPager.setCurrentItem(index, false);
            }
        };
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The listener is detached while the tab is checked from code, so that check does
                // not call setCurrentItem again for the page just selected.
                mRadioGroup.setOnCheckedChangeListener(null);
                mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
                mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
                //position是当前选项界面，通过getAdapter()可以得到数据的适配器，也就是说会去找当前实例化的那个布局的数据。
                ((MAdapter) mViewPager.getAdapter()).getItem(position).onHiddenChanged(false);
                // -1 means no page was selected before, so there is nothing to hide; moving from
                // page 0 to page 1 shows page 1, hides page 0 and stores 1.
                if (lastPosition != -1) {
                    ((MAdapter) mViewPager.getAdapter()).getItem(lastPosition).onHiddenChanged(true);
                }
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Expects the launching intent to carry extras; the control page reads the same phone and
        // password keys again on its own.
        mBundle = getIntent().getExtras();
        mPhone = mBundle.getString(Utils.INTENT_USER_PHONE);
        mPassword = mBundle.getString(Utils.INTENT_USER_CTRL_PASSWORD);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private class MAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once with the adapter, each replaced by the one the pager
         * actually holds, such as a fragment restored after the screen is recreated. getItem
         * returns these instances, so onHiddenChanged reaches the pages actually held. Valid
         * positions are 0 and 1.
         */
        private Fragment[] list = {new CtrlSMSFragment(), new SettingFragment()};

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return list[position] = (Fragment) super.instantiateItem(container, position);
        }

        public MAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list[position];
        }

        @Override
        public int getCount() {
            return list.length;
        }
    }
    public Handler getHandler() {
        // Called from the main thread, runOnUiThread runs the Runnable at once, so the new handler
        // is returned; from another thread the Runnable is only posted, and this call returns the
        // field as it stands.
        if (handler == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler = new Handler();
                }
            });
        }
        return handler;
    }
}
