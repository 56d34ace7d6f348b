/*
 * Guide page that shows one of three fixed drawables, chosen by the position int in the argument
 * bundle.
 */
package com.belredor.taxiuser.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.base.BaseFragment;

public class GuideFragment extends BaseFragment {


    private ImageView image;

    private int position;
    private int[] guideImage = new int[]{R.drawable.index1, R.drawable.index2, R.drawable.index3};

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView() {
        super.initView();
        image = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // position indexes guideImage, so it must be 0 to 2; a missing key gives 0, the first
        // image. image is found in initView, which must have run first.
        position = bundle.getInt("position", 0);
        image.setImageResource(guideImage[position]);
    }
}
