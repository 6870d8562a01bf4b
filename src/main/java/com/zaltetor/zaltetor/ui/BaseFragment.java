package com.zaltetor.zaltetor.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A tab of SipHome; mActivity is the SipHome it is attached to.
 */
public class BaseFragment extends Fragment {
    protected SipHome mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (SipHome) activity;
    }
}
