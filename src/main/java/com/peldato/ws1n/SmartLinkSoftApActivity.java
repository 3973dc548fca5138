/*
 * Lets the user pick a network-setup mode and shows a picture carousel of device tips. The two
 * mode buttons open SmartLinkActivity or SoftApTipActivity and close this screen, and the SMS
 * button opens UserEditActivity on top of it. A ViewPager shows one page per entry in drawables,
 * with matching text from tips. Child views of dotGroup act as page indicators and are kept in
 * step by the page-change listener. An Rx timer started in onResume moves to the next page every
 * two seconds. Both onPause and any drag on the pager dispose that timer through the shared
 * disposable field.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity2Giz;
import com.peldato.ws1n.ws1nSMSSender.UserEditActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SmartLinkSoftApActivity extends Activity2Giz {

    /**
     * Indexed by page position in step with drawables; it needs at least as many entries as
     * drawables, because the page count comes from drawables.length.
     */
    private final int[] tips = {
            R.string.ws1n_tip,
            R.string.wp1_tip,
            R.string.wm3gr_tip,
            R.string.wm2fx_tip,
            R.string.wm2fx_tip,
            R.string.wm2q_tip
    };

    /**
     * Its length sets the page count (six here) and the wrap point of the auto-advance timer.
     */
    private final int[] drawables = {
            R.drawable.smart_ws1n,
            R.drawable.smart_wp1,
            R.drawable.smart_wm3gr,
            R.drawable.smart_wm2fx,
            R.drawable.smart_wm2bx,
            R.drawable.smart_wm2q

    };

    /**
     * Child i marks page i; the casts below need every child up to the last page index to be an
     * ImageView.
     */
    private LinearLayout dotGroup;
    private ViewPager viewPager;
    /**
     * Shown only while the last page (index 5) is selected.
     */
    private Button smsBut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_link_soft_ap);
        initTopBar(getString(R.string.connect_network));

        smsBut=findViewById(R.id.sms_btn);

        // Finishing after the start means Back from the next screen skips this chooser.
        findViewById(R.id.smart_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SmartLinkSoftApActivity.this, SmartLinkActivity.class));
                SmartLinkSoftApActivity.this.finish();
            }
        });

        findViewById(R.id.soft_ap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SmartLinkSoftApActivity.this, SoftApTipActivity.class));
                SmartLinkSoftApActivity.this.finish();
            }
        });

        // Unlike the mode buttons, this keeps the chooser on the back stack.
        smsBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(SmartLinkSoftApActivity.this, UserEditActivity.class);
                startActivity(it);
            }
        });

        dotGroup = findViewById(R.id.dot_group);
        viewPager = findViewById(R.id.view_pager);


        viewPager.setAdapter(new PagerAdapter() {

            // Page views removed by destroyItem wait here and are reused by instantiateItem before
            // any new inflate.
            private List<View> freeViews = new ArrayList<View>();

            @Override
            public int getCount() {
                return drawables.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                container.removeView(view);
                // Pooling the detached view lets a later page reuse it instead of inflating again.
                freeViews.add(view);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                if (freeViews.size() == 0) {
                    // attachToRoot is false because the view is added to the container explicitly
                    // below.
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_smart_link_soft_ap_item, container, false);
                } else {
                    view = freeViews.remove(0);
                }
                // Text and image are both rebound each time, since a recycled view still shows the
                // page it last held.
                TextView text = view.findViewById(R.id.text);
                text.setText(tips[position]);

                ImageView image = view.findViewById(R.id.image);
                image.setImageResource(drawables[position]);

                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == object;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at the page current when the listener is made, so the first real change
            // un-checks that page's dot.
            private int lastPosition = viewPager.getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the same page does nothing, so dot states are not reset needlessly.
                if (lastPosition != position) {
                    // Guard that skips un-checking when no previous page is recorded.
                    if (lastPosition != -1) {
                        ((ImageView) dotGroup.getChildAt(lastPosition)).setImageState(new int[]{0}, true);
                    }
                    ((ImageView) dotGroup.getChildAt(position)).setImageState(new int[]{android.R.attr.state_checked}, true);
                    // Index 5 is the last of the six pages, where the SMS button becomes visible.
                    if(position==5){
                        smsBut.setVisibility(View.VISIBLE);
                    }else{
                        smsBut.setVisibility(View.GONE);
                    }
                    lastPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((ImageView) dotGroup.getChildAt(viewPager.getCurrentItem())).setImageState(new int[]{android.R.attr.state_checked}, true);

        // Any drag stops auto-advance until the next onResume; returning false leaves the event
        // for the pager to handle.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (disposable != null) {
                            if (!disposable.isDisposed()) {
                                disposable.dispose();
                                disposable = null;
                            }
                        }
                    }
                    break;
                }
                return false;
            }
        });

    }

    /**
     * Shared by onResume, onPause and the touch listener; null means no timer is running.
     */
    private io.reactivex.disposables.Disposable disposable;

    @Override
    protected void onResume() {
        super.onResume();
        // Flowable.interval ticks off the main thread, so observeOn moves each tick to the main
        // thread before it touches the pager.
        disposable = Flowable.interval(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    // The counter starts at the page showing on resume and then counts on its own,
                    // without reading the pager again.
                    int position = viewPager.getCurrentItem();

                    @Override
                    public void accept(Long value) throws Exception {
                        position++;
                        // Example: from page 5 the counter becomes 6, which is reset to 0 and
                        // shown with no animation instead of scrolling back through every page.
                        if (position >= drawables.length) {
                            position = 0;
                            viewPager.setCurrentItem(position, false);
                        } else {
                            viewPager.setCurrentItem(position, true);
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps the timer from running while hidden; onResume makes a new one each
        // time.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
    }
}
