/*
 * Builds one intro page from its page argument, looking the title and detail text up by that index
 * in two parallel arrays.
 */
package com.torrovan.taxiapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovan.taxiapp.R;

/**
 * One intro page: a title and a line about what the app does, chosen by the page number.
 */
public class WelcomeFragment extends Fragment {

    /**
     * Must equal the length of TITLES and DETAILS. TabPagerAdapterWelcome asks for this many
     * pages, and an index of 3 or more would throw ArrayIndexOutOfBoundsException.
     */
    public static final int PAGE_COUNT = 3;

    private static final String[] TITLES = {
            "ยินดีต้อนรับ",
            "เปิดรับงาน",
            "เครดิต"
    };
    private static final String[] DETAILS = {
            "แอปสำหรับคนขับแท็กซี่ รับงานผู้โดยสารได้ง่าย ๆ",
            "กดเปิดสถานะ แล้วดูผู้โดยสารใกล้คุณได้ทั้งในรายการและบนแผนที่",
            "ตรวจสอบยอดและเติมเครดิตได้จากเมนู"
    };

    /**
     * Use this rather than the bare constructor, which sets no arguments and leaves getArguments()
     * null in onCreateView.
     */
    public static WelcomeFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Valid values run from 0 to PAGE_COUNT - 1; the framework restores this bundle when it
        // re-creates the fragment.
        int page = getArguments().getInt("page");
        ((TextView) view.findViewById(R.id.welcome_title)).setText(TITLES[page]);
        ((TextView) view.findViewById(R.id.welcome_detail)).setText(DETAILS[page]);
        return view;
    }
}
