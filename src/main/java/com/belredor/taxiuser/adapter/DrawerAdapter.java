/*
 * Supplies the rows of a side drawer list in a RecyclerView: one header row showing the user's
 * name and avatar, followed by six fixed menu rows built from drawable and string resource ids.
 * getItemViewType maps each item's class to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the row and wires clicks to the single registered listener.
 * The header holder stores its avatar view in the adapter-wide sdv_icon field, which setHeaderPic
 * later fills with a downloaded bitmap.
 */
package com.belredor.taxiuser.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_HEADER = 2;

    /**
     * Assigned only in HeaderViewHolder's constructor, so it points at the avatar of the most
     * recently created header holder.
     */
    private CircleImageView sdv_icon;
    private String userName = "";

    public interface OnItemClickListener{
        void itemClick(DrawerItem item);
    }
    public OnItemClickListener listener;

    //侧滑栏数据
    private List<DrawerItem> dataList = Arrays.asList(
            new DrawerItemHeader("",""),
            new DrawerItemNormal(R.drawable.trip_icon, R.string.journey),
            new DrawerItemNormal(R.drawable.wallet_icon, R.string.wallet),
            new DrawerItemNormal(R.drawable.new_icon, R.string.message),
            new DrawerItemNormal(R.drawable.safe_incon, R.string.safe),
            new DrawerItemNormal(R.drawable.contact_us_incon, R.string.contact),
            new DrawerItemNormal(R.drawable.set_icon,R.string.settings)
    );

    /**
     * The header's text is refreshed from userName in onBindViewHolder, and notifyDataSetChanged
     * triggers that rebind for every row.
     */
    public void setData(String username){
        this.userName = username;
        notifyDataSetChanged();
    }

    /**
     * 设置侧滑栏头像
     */
    public void setHeaderPic(String url){
        System.out.println(url);
        // A null or empty url sends no request and leaves the current avatar as it is.
        if(url!=null&&!"".equals(url)){
            // Each of the connect, read and write timeouts is 20000 ms.
            OkHttpUtils
                    .get()
                    .url(url)
                    .tag(this)
                    .build()
                    .connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new BitmapCallback() {
                        // Failures are ignored, so the avatar keeps whatever it already showed.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap bitmap, int id) {
                            sdv_icon.setImageBitmap(bitmap);
                        }
                    });

        }
    }

    @Override
    public int getItemViewType(int position) {
        DrawerItem item = dataList.get(position);
        if (item instanceof DrawerItemDivider) {//分割线
            return TYPE_DIVIDER;
        } else if (item instanceof DrawerItemNormal) {//条目栏
            return TYPE_NORMAL;
        } else if(item instanceof DrawerItemHeader){//头部
            return TYPE_HEADER;
        }
        // RecyclerView.Adapter's default returns 0, which equals TYPE_DIVIDER, so any other
        // DrawerItem class would get the divider layout.
        return super.getItemViewType(position);
    }
    @Override
    public int getItemCount() {
        // With the seven-entry list this returns 7.
        return null != dataList && dataList.size() != 0 ? dataList.size() : 0;
    }
    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        DrawerViewHolder holder = null;

        switch (viewType) {
            case TYPE_NORMAL:
                holder = new NormalViewHolder(mInflater.inflate(R.layout.item_drawer_normal, parent, false));
                break;
            case TYPE_DIVIDER:
                holder = new DividerViewHolder(mInflater.inflate(R.layout.item_drawer_divider, parent, false));
                break;
            case TYPE_HEADER:
                holder = new HeaderViewHolder(mInflater.inflate(R.layout.nav_header_index,parent,false));
                break;

        }
        return holder;
    }

    /**
     * 分割线
     */
    public class DividerViewHolder extends DrawerViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 普通栏
     */
    public class NormalViewHolder extends DrawerViewHolder {

        public View view;
        public TextView tv;
        public ImageView iv;

        public NormalViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            tv = (TextView) itemView.findViewById(R.id.tv);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    /**
     * 头部
     */
    public class HeaderViewHolder extends DrawerViewHolder {

        private View view;
        private TextView tv_login;
        public HeaderViewHolder(View itemview) {
            super(itemview);
            this.view = itemview;

            // Writing into the adapter field lets setHeaderPic reach this holder's image view; the
            // name is also set here so it shows before the first bind.
            sdv_icon = (CircleImageView) itemview.findViewById(R.id.imageView);
            tv_login = (TextView) itemview.findViewById(R.id.userNameTv);
            tv_login.setText(userName);
        }
    }


    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        DrawerItem item = dataList.get(position);
        // The holder's class, not the view type, picks the branch, and divider holders get nothing
        // bound.
        if (holder instanceof NormalViewHolder) {

            // This cast holds because a NormalViewHolder is only created for TYPE_NORMAL, which
            // getItemViewType returns only for DrawerItemNormal items.
            final DrawerItemNormal itemNormal = (DrawerItemNormal) item;
            NormalViewHolder itemHolder = (NormalViewHolder) holder;
            itemHolder.iv.setImageResource(itemNormal.iconRes);
            itemHolder.tv.setText(itemNormal.titleRes);

            // Each bind installs a new click listener that replaces the old one, so a recycled row
            // reports the item at its current position.
            itemHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.itemClick(itemNormal);
                    }
                }
            });
        }else if(holder instanceof HeaderViewHolder){
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.tv_login.setText(userName);
            // The header item itself is passed on a click, so the listener can tell it apart from
            // menu rows with instanceof.
            final DrawerItemHeader item_header = (DrawerItemHeader) item;
            header.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.itemClick(item_header);
                    }
                }
            });
        }
    }

    public class DrawerViewHolder extends RecyclerView.ViewHolder {

        public DrawerViewHolder(View itemView) {
            super(itemView);
        }
    }
    public interface DrawerItem {
    }

    public class DrawerItemHeader implements  DrawerItem{
        /**
         * Both arguments are discarded, so the header's name and picture come from userName and
         * setHeaderPic instead.
         */
        public DrawerItemHeader(String username,String userpic){

        }
    }
    /**
     * 分割线
     */
    public class DrawerItemDivider implements DrawerItem {
    }
    /**
     * 条目
     */
    public class DrawerItemNormal implements DrawerItem {
        /**
         * iconRes is a drawable id and titleRes a string id, passed to setImageResource and
         * setText when a row is bound.
         */
        public int iconRes;
        public int titleRes;
        public DrawerItemNormal(int iconRes , int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    /**
     * Only one listener is kept, and a later call replaces it; passing null turns off item clicks
     * because both click handlers check for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
