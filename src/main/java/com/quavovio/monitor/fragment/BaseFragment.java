/*
 * Base fragment giving subclasses one way to swap the content shown in the activity's tabcontent
 * container while keeping the previous screen reachable.
 */
package com.quavovio.monitor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.quavovio.monitor.R;

public class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }
    /**
     * Needs an attached activity; a null bundle leaves the fragment's existing arguments alone,
     * and addToBackStack lets Back restore the fragment being replaced.
     */
    protected void changeFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.tabcontent,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        Log.v("pengaaaa","onDestroy");
        super.onDestroy();
    }
}
