package android.jiang.com.tantou.activity;

import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class BannerFragment extends Fragment {


    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public BannerFragment() {
        // Required empty public constructor
    }

}
