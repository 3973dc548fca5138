/*
 * Hosts the sign-up and password-recovery flows as two pages, a phone page and an email page, in a
 * pager driven by a radio group. Checking a radio button moves the pager to the button's child
 * index. Swiping the pager checks the matching button, with the listener detached so the two do
 * not call each other. The intent action chooses the title and the isSignUp value the pages can
 * read, and any other action closes the activity at once.
 */
package com.peldato.ws1n;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.peldato.ws1n.baseactivity.Activity2Giz;

/**
 * 注册/找回密码
 */

public class RegisterActivity extends Activity2Giz {

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    private boolean isSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mRadioGroup = findViewById(R.id.radio_group);
        // Assumes the radio buttons are direct children of the group, in the same order as the
        // pages.
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = group.indexOfChild(group.findViewById(checkedId));
                // Only runs on user clicks, by which time mViewPager has been assigned below.
                mViewPager.setCurrentItem(index, false);
            }
        };
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new MAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Detaching the listener stops check() from calling setCurrentItem again for the
                // page that is already showing.
                mRadioGroup.setOnCheckedChangeListener(null);
                mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
                mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
                MAdapter mAdapter = (MAdapter) mViewPager.getAdapter();
                // Calls onHiddenChanged(true) on the page just selected.
                mAdapter.getItem(position).onHiddenChanged(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        String action = getIntent().getAction();
        if ("action_sign_up".equals(action)) {
            initTopBar(getString(R.string.sign_up));
            isSignUp = true;
        } else if ("action_forget_password".equals(action)) {
            initTopBar(getString(R.string.retrieve_password));
            isSignUp = false;
        } else {
            // An unknown or missing action ends the activity without showing either flow.
            finish();
        }
    }

    public boolean isSignUp() {
        return isSignUp;
    }

    private class MAdapter extends FragmentPagerAdapter {

        /**
         * The two page fragments are created once, with the adapter. Index 0 is phone and index 1
         * is email.
         */
        private Fragment[] list = new Fragment[]{new PhoneFragment(), new EmailFragment()};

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
}
