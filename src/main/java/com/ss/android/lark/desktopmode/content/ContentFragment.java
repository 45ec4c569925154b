package com.ss.android.lark.desktopmode.content;

import androidx.fragment.app.Fragment;

/**
 * A page that desktop mode places in one of its containers; an IDesktopFragmentProvider makes it
 * and a FragmentHost holds it.
 */
public class ContentFragment extends Fragment {
}
