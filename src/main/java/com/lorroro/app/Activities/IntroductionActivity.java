/*
 * Shows a three-page introduction in a ViewPager whose pages are IntroFragment instances, each
 * told its index through a "position" argument. The Next button steps from page 0 to 1 to 2, and
 * the page-change callback relabels it once the last page is shown. Skip, or Next on the last
 * page, records the introduction as seen in shared preferences, opens LaunchActivity and closes
 * this screen.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.lorroro.app.Fragments.IntroFragment;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

public class IntroductionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.skipbtn)
    TextView skipbtn;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.nextbtn)
    TextView nextbtn;
    @BindView(R.id.dots_indicator)
    DotsIndicator dotsIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        // Binding has to follow setContentView, because the bound views are only found in the
        // layout inflated there.
        ButterKnife.bind(this);
        Pager pager = new Pager(getSupportFragmentManager());
        viewpager.setAdapter(pager);
        viewpager.addOnPageChangeListener(this);
        dotsIndicator.setViewPager(viewpager);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Page 2 is the last of the three pages reported by getCount; this runs both for swipes
        // and for setCurrentItem calls from Next, so the label stays right either way.
        if (position == 2) {
            nextbtn.setText(R.string.got_it);
        } else {
            nextbtn.setText(R.string.next);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.skipbtn, R.id.nextbtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.skipbtn:
                finishIntroduction();
                break;
            case R.id.nextbtn:
                // With 3 pages, a Next tap on page 0 goes to 1, on page 1 goes to 2, and on page 2
                // ends the introduction.
                if (viewpager.getCurrentItem() == 0) {
                    viewpager.setCurrentItem(1);
                } else if (viewpager.getCurrentItem() == 1) {
                    viewpager.setCurrentItem(2);
                } else {
                    finishIntroduction();
                }
                break;
        }
    }

    // Marks the introduction as seen and moves on to the launch screen.
    private void finishIntroduction() {
        SharePref.savesharePrefIntValue("introduction", 1);
        startActivity(new Intent(this,LaunchActivity.class));
        // Finishing takes the introduction off the back stack, so Back from LaunchActivity does
        // not reopen it.
        finish();

    }


    public class Pager extends FragmentPagerAdapter {


        public Pager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This count has to stay in step with the cases handled in getItem, which builds a
            // fragment only for positions 0, 1 and 2.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A new Bundle is built on each call, so no two fragments share an arguments object.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new IntroFragment();
                    bundle.putInt("position", 0);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new IntroFragment();
                    bundle.putInt("position", 1);
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    fragment = new IntroFragment();
                    bundle.putInt("position", 2);
                    fragment.setArguments(bundle);
                    break;
            }

            return fragment;
        }


    }

}
