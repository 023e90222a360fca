/*
 * Shows the feedback screen inside a SecondActivity. inflaterView keeps the host and inflates the
 * layout, then initWidget sets the title bar's text and title color. No title-bar click listener
 * is set here.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belromex.R;
import com.belromex.activity.SecondActivity;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class FeedBackFragment extends SupportFragment{
    private SecondActivity activity;

    @BindView(id = R.id.title_feedback)
    private TitleBar title_feedback;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (SecondActivity) getActivity();
        return View.inflate(getActivity(),R.layout.fragment_feedback,null);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        title_feedback.setBarTitleText("意见反馈");
        // Resources.getColor turns the color resource id into an ARGB int before it is handed to
        // the bar.
        title_feedback.setBarTitleColor(getResources().getColor(R.color.text_999_deep));

    }

}
