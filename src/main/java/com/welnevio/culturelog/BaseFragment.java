/*
 * Base fragment that reaches the shared CultureApplication through its host activity.
 */
package com.welnevio.culturelog;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void onResume() {
        super.onResume();
    }


    public CultureApplication getCultureApplication() {
        // Works only while the fragment is attached to a BaseActivity host.
        return ((BaseActivity) getActivity()).getCultureApplication();
    }

}
