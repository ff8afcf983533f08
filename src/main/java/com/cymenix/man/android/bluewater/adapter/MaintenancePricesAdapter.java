/*
 * Shows maintenance price plans as rows with a title, description, price and image. The three text
 * views share one gess.otf typeface loaded in the constructor. Each image is fetched by Glide,
 * with a placeholder shown on failure.
 */
package com.cymenix.man.android.bluewater.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.model.MaintenancePricesEnitityObject;

import java.util.List;

public class MaintenancePricesAdapter extends RecyclerView.Adapter<MaintenancePricesAdapter.mViewHolder> {
    private List<MaintenancePricesEnitityObject> itemData;
    private Context context;
    private Typeface face;



    class mViewHolder extends RecyclerView.ViewHolder{
        private TextView productPrice;
        private TextView productTitle;
        private TextView productDescription;
        private ImageView productImage;

        mViewHolder(View itemView) {
            super(itemView);

            this.productPrice = itemView.findViewById(R.id.mps_products_price_tv);
            this.productTitle = itemView.findViewById(R.id.mps_products_title_tv);
            this.productDescription = itemView.findViewById(R.id.mps_products_description_tv);
            this.productImage = itemView.findViewById(R.id.mps_products_img);

        }
    }

    /**
     * The list is kept by reference, so later changes need an adapter notification before they
     * appear.
     */
    public MaintenancePricesAdapter(Context context,List<MaintenancePricesEnitityObject>data) {
        this.context=context;
        itemData=data;
        face= Typeface.createFromAsset(context.getAssets(), "fonts/gess.otf");
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maintenance_prices_item_raw, parent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final mViewHolder holder, int position) {

        holder.productPrice.setTypeface(face);
        holder.productTitle.setTypeface(face);
        holder.productDescription.setTypeface(face);
        // The price is joined with a space and the currency word by string concatenation, so any
        // field type works: a price of 150 shows as "150 جنيه". A null price shows the text "null"
        // before the currency word.
        holder.productPrice.setText(itemData.get(position).price+" جنيه");
        holder.productDescription.setText(itemData.get(position).description);
        holder.productTitle.setText(itemData.get(position).title);
        // logo is handed to Glide as a load source, so a failed or missing source falls back to
        // R.drawable.placeholder. A recycled row's earlier request for the same ImageView is
        // replaced.
        Glide.with(context).load(itemData.get(position).logo).error(R.drawable.placeholder).into(holder.productImage);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return itemData != null ? itemData.size() : 0;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



}
