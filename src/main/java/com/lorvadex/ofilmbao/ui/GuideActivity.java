/*
 * Runs a paged guide with a dot indicator tied to the ViewPager. The experience button is visible
 * only on the adapter's last page, and tapping it opens MainActivity and closes the guide.
 * findView builds the adapter and binds the indicator, setListener toggles the button on each page
 * change, and onClick handles the exit.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.GuideWAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.widgets.CirclePageIndicator;

public class GuideActivity extends BaseActivity {

    private Button experienceBtn;
    private ViewPager viewPager;
    private GuideWAdp guideWAdp;
    private CirclePageIndicator indicator;

    /**
     * Only the experience button leads anywhere, and finishing means Back from MainActivity does
     * not return to the guide.
     */
    public void onClick(View v) {
        if (v == experienceBtn) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void findView() {
        experienceBtn = (Button) findViewById(R.id.btn_experience);
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        guideWAdp = new GuideWAdp(GuideActivity.this);
        viewPager.setAdapter(guideWAdp);
        // The indicator is bound after the pager has its adapter.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Visibility is updated only when a page is selected, so the button appears on the
                // last page and hides again when the user swipes back.
                if (position == (guideWAdp.getCount() - 1)) {
                    experienceBtn.setVisibility(View.VISIBLE);
                } else {
                    experienceBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void underCreate() {
    }
}
