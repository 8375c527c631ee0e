package com.elsalio.as.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Terms and conditions, a page of text from the server (see FragmentHistory.loadPage).
 */
public class FragmentTermCondition extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FragmentHistory.loadPage(this, inflater, container, "Terms & Conditions", "TermCondition");
    }
}
