/*
 * Shows a City list as name rows and forwards taps to one optional listener as adapter positions.
 * The list is read live, so callers change it and notify the adapter themselves.
 */
package com.belredor.taxiuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belredor.taxiuser.R;
import com.belredor.taxiuser.model.City;

import java.util.List;

/**
 * City names in DialogSelector's grid; a tapped city reports its position.
 */
public class CustomDialogAdapter extends RecyclerView.Adapter<CustomDialogAdapter.ViewHolder> {
    private List<City> mCityList;
    private OnItemClickListener onItemClickListener;

    public CustomDialogAdapter(List<City> cityList) {
        mCityList = cityList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_city, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.cityNameTv.setText(mCityList.get(position).getName());
        // A new listener is set on each bind, replacing the one from the row's previous city.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind, so it stays
                    // correct after inserts or removals; it can be NO_POSITION (-1) while the item
                    // is being removed.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return mCityList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cityNameTv;

        ViewHolder(View itemView) {
            super(itemView);
            cityNameTv = itemView.findViewById(R.id.cityNameTv);
        }
    }
}
