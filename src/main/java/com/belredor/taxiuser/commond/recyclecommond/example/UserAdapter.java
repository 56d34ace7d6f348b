/*
 * Binds each UserBean into an item_user row: it sets the name and age texts and attaches a click
 * listener on the age view that shows the name joined with the age through Config.Toast.
 */
package com.belredor.taxiuser.commond.recyclecommond.example;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.commond.recyclecommond.baseModel.BaseRecyclerViewAdapter;
import com.belredor.taxiuser.commond.recyclecommond.baseModel.BaseViewHolder;
import com.belredor.taxiuser.config.Config;

import java.util.List;

public class UserAdapter  extends BaseRecyclerViewAdapter<UserBean> {
    public UserAdapter(Context mContext, List<UserBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }
    @Override
    protected void bindData(BaseViewHolder holder, final UserBean data, int position) {
        LinearLayout ll_all = (LinearLayout) holder.getView(R.id.ll_all);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_age= (TextView) holder.getView(R.id.tv_age);
        tv_age.setText(data.getAge());
        tv_name.setText(data.getName());
        // A new listener is set on every bind, replacing the one from whichever item the recycled
        // row showed before, so a click always uses the current data. data is final so the
        // anonymous class can capture it.
        tv_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //自己定义，这只是个例子
                Config.Toast(data.getName() + data.getAge());
            }
        });
    }
}
