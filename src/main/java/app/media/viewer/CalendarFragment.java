package app.media.viewer;

import androidx.fragment.app.Fragment;

/**
 * The drawer creates this page but never shows it.
 */
public class CalendarFragment extends Fragment {
}
