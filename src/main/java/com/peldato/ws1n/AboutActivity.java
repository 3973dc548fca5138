/*
 * Shows a swipeable four-page guide with a row of dots that marks the current page. Each page is a
 * fragment built from the entries at its index in three resource arrays. A page-change listener
 * keeps the dots in step with the pager and treats a drag on the last page as leaving the guide.
 * Leaving runs through onClick, which each page's skip button also calls.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity2Giz;

public class AboutActivity extends Activity2Giz implements View.OnClickListener {

    private boolean isFromWelcome;

    /**
     * The three arrays are indexed by page position and must keep the same length, since getCount
     * uses drawables.length and getItem reads all three at that index.
     */
    private static final int[] titles = {R.string.guide_title_1, R.string.guide_title_2, R.string.guide_title_3, R.string.guide_title_4};
    private static final int[] contents = {R.string.guide_content_1, R.string.guide_content_2, R.string.guide_content_3, R.string.guide_content_4};
    private static final int[] drawables = {R.drawable.tianshi, R.drawable.rongliang, R.drawable.lianjie, R.drawable.scan};

    private ViewPager viewPager;
    private LinearLayout dotLayout;

    /**
     * Index of the checked dot, or -1 before any dot has been checked.
     */
    private int selectedPosition = -1;

    /**
     * Checks the dot at position and unchecks the previous one, so at most one dot is checked; a
     * repeat call with the current position does nothing. Relies on dot_layout holding one
     * ImageView per page, in page order.
     */
    private void checkedDot(int position) {
        if (selectedPosition != position) {
            ((ImageView) dotLayout.getChildAt(position)).setImageState(new int[]{android.R.attr.state_checked}, true);
            if (selectedPosition != -1) {
                ((ImageView) dotLayout.getChildAt(selectedPosition)).setImageState(new int[]{0}, true);
            }
            selectedPosition = position;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        isFromWelcome = getIntent().getBooleanExtra(WelcomeActivity.from, false);

        viewPager = findViewById(R.id.view_pager);
        dotLayout = findViewById(R.id.dot_layout);


        // The pager opens on page 0, so its dot is checked before any page change is reported.
        checkedDot(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last reported scroll state, so the exit below only fires on a user drag.
            int state;
            // Lets the exit fire only once, since onPageScrolled keeps reporting for the whole
            // drag.
            boolean first = true;

            // position is the left-hand page of the pair in view; with four pages it is 3 only
            // while the last page fills the screen, so a drag that starts there leaves the guide.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dragging past the last page leaves the guide
                if (first && state == ViewPager.SCROLL_STATE_DRAGGING && position == drawables.length - 1) {
                    first = false;
                    // onClick ignores its view argument, so null is enough here.
                    onClick(null);
                }
            }

            @Override
            public void onPageSelected(int position) {
                checkedDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
            }
        });

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return MyFragment.newInstance(titles[position], contents[position], drawables[position]);
            }

            @Override
            public int getCount() {
                return drawables.length;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (isFromWelcome) {
            // A null token sends the user to log in first, any token goes to the device list; the
            // first-time key is then saved as false and this screen finished, so back does not
            // return to the guide.
            startActivity(new Intent(AboutActivity.this, getToken() == null ? LoginActivity.class : DeviceListActivity.class));
            save(WelcomeActivity.firstTimeKey, false);
            finish();
        } else {
            // When not opened from the welcome screen, leaving is an ordinary back navigation.
            onBackPressed();
        }
    }

    /**
     * One guide page; its title, text and image resource ids travel in the arguments bundle, which
     * Android keeps when it recreates the fragment.
     */
    public static class MyFragment extends Fragment {

        private static final String ARG_PARAM1 = "param1";
        private static final String ARG_PARAM2 = "param2";
        private static final String ARG_PARAM3 = "param3";

        private int title;
        private int content;
        private int drawable;

        public static MyFragment newInstance(int title, int content, int drawable) {
            MyFragment fragment = new MyFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PARAM1, title);
            args.putInt(ARG_PARAM2, content);
            args.putInt(ARG_PARAM3, drawable);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments all three ids stay 0.
            if (getArguments() != null) {
                title = getArguments().getInt(ARG_PARAM1);
                content = getArguments().getInt(ARG_PARAM2);
                drawable = getArguments().getInt(ARG_PARAM3);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_about_fragment, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ((TextView) view.findViewById(R.id.title_text)).setText(title);
            ((TextView) view.findViewById(R.id.content_text)).setText(content);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(drawable);
            // The cast ties this fragment to AboutActivity as its host; under any other activity
            // it throws ClassCastException.
            view.findViewById(R.id.skip_btn).setOnClickListener((AboutActivity) getActivity());
        }
    }
}
