package com.telvara.Fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that this part of the app hosts but whose code is not here: it can be added under
 * its tag, and shows nothing.
 */
public class StudentLeaveSummaryFragment extends Fragment {
}
