/*
 * A guide page fragment. newInstance stores the page name in the arguments Bundle, onCreateView
 * shows it, and the next button calls showNextView on the hosting activity. The host must
 * implement StrategyClickListener, because the click handler casts getActivity() to it.
 */
package com.quavovio.monitor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavovio.monitor.R;

/**
 * 攻略: one guide page of StrategyActivity, showing its name; the button asks the activity for the
 * next page.
 */
public class StrategyFragment extends BaseFragment {

    public interface StrategyClickListener {
        void showNextView();
    }

    /**
     * Create pages through this factory, not the constructor: onCreateView reads the name from
     * getArguments(), which is null when no arguments were set.
     */
    public static StrategyFragment newInstance(String name) {
        StrategyFragment fragment = new StrategyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_strategy, container, false);
        TextView strategy_name_tv = (TextView) view.findViewById(R.id.strategy_name_tv);
        strategy_name_tv.setText(getArguments().getString("name"));
        Button strategy_next_btn = (Button) view.findViewById(R.id.strategy_next_btn);
        // A host that does not implement the interface throws ClassCastException on the click, not
        // when the fragment is attached.
        strategy_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StrategyClickListener) getActivity()).showNextView();
            }
        });
        return view;
    }
}
