/*
 * Shows a swipeable ViewPager filled by ViewPagerFragmentAdapter from a list of ten placeholder
 * strings, plus a button that moves one page forward. getData must run before initView, because
 * the adapter is built from arrayList at that point. As a StrategyFragment.StrategyClickListener,
 * it answers showNextView with a short toast.
 */
package com.quavovio.monitor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.adapter.ViewPagerFragmentAdapter;
import com.quavovio.monitor.fragment.StrategyFragment;
import com.quavovio.monitor.utils.StatusBarUtil;

import java.util.ArrayList;

public class StrategyActivity extends BaseActivity implements StrategyFragment.StrategyClickListener
{
    ViewPager viewPager;
    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Page shown at start; the button also writes it.
     */
    int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy);
        StatusBarUtil.setBarView(this,R.layout.bar);
        getData();
        initView();
    }

    private void getData()
    {
        // Ten entries, "0   test" through "9   test", so the pages are numbered 0 to 9.
        for (int i = 0; i < 10; i++)
        {
            arrayList.add(i + "   test");
        }
    }

    private void initView()
    {
        viewPager = (ViewPager) findViewById(R.id.stagtegy_viewpager);

        FragmentManager fm = getSupportFragmentManager();

        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(fm, arrayList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);


        Button button = (Button) findViewById(R.id.test_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next page counts from the page shown now, so a swipe is followed; on the
                // last page (9) ViewPager clamps setCurrentItem, so further taps stay there.
                currentPosition = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(currentPosition);
            }
        });
    }

    @Override
    public void showNextView()
    {

        // The only answer to showNextView is this short toast.
        Toast.makeText(StrategyActivity.this,"sf",Toast.LENGTH_SHORT).show();
    }
}
