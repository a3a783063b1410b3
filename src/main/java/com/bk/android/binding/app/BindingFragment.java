package com.bk.android.binding.app;

import android.support.v4.app.Fragment;

/**
 * Fragment base of the binding screens.
 */
public abstract class BindingFragment extends Fragment {
}
