/*
 * Shows products as cards in a RecyclerView. Each row is inflated from one layout, and its text
 * views get a shared custom font and the product's name, price, company, region and description.
 * Glide loads the product image and falls back to a placeholder when loading fails. Tapping the
 * buy label opens the phone dialer with that product's mobile number, which is looked up at the
 * moment of the tap.
 */
package com.cymenix.man.android.bluewater.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymenix.man.android.bluewater.R;
import com.cymenix.man.android.bluewater.model.ProductEntityObject;

import java.util.List;

public class ProductsScreenAdapter extends RecyclerView.Adapter<ProductsScreenAdapter.mViewHolder> {

    private Context context;
    private Typeface face;
    private List<ProductEntityObject> itemData;

    public ProductsScreenAdapter(Context context, List<ProductEntityObject> itemData) {
        this.context = context;
        this.itemData = itemData;
        // The font asset is loaded once here and reused on every bind, so the context must have
        // assets; a missing font file makes this constructor throw.
        face=Typeface.createFromAsset(context.getAssets(),"fonts/gess.otf");
    }

    class mViewHolder extends RecyclerView.ViewHolder {
        private TextView productName;
        private TextView productPrice;
        private TextView productCompanyName;
        private TextView productBuy;
        private TextView productDescription;
        private ImageView productImage;

        mViewHolder(View itemView) {
            super(itemView);
            productName=itemView.findViewById(R.id.products_name_tv);
            productPrice=itemView.findViewById(R.id.products_price_tv);
            productCompanyName=itemView.findViewById(R.id.products_company_name_tv);
            productBuy=itemView.findViewById(R.id.products_buy_tv);
            productDescription=itemView.findViewById(R.id.products_description_tv);
            productImage=itemView.findViewById(R.id.products_img);
        }
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.products_screen_item_raw, parent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final mViewHolder holder, int position) {

        holder.productPrice.setTypeface(face);
        holder.productBuy.setTypeface(face);
        holder.productDescription.setTypeface(face);
        holder.productName.setTypeface(face);
        holder.productCompanyName.setTypeface(face);
        // The price is shown as the raw field followed by a fixed currency word, so a price of 25
        // appears as "25" then that word.
        holder.productPrice.setText(  itemData.get(position).price+" جنيه");
        holder.productName.setText(itemData.get(position).name);
        // The company label spans two lines, joined by a newline: the company name on the first
        // line and the offer field, shown as the customer region, on the second.
        holder.productCompanyName.setText("مقدمة من شركة "+ itemData.get(position).company_name+"\n"+"لعملاء منطقة "+itemData.get(position).offer);
        holder.productDescription.setText(itemData.get(position).description);
        holder.productBuy.setText("اشتري");
        Glide.with(context).load(itemData.get(position).logo)
                .error(R.drawable.placeholder).into(holder.productImage);
        holder.productBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The item is looked up at tap time through getAdapterPosition rather than the
                // bound position, so a row that moved since binding dials its current item.
                // Uri.encode escapes the number, so "+20 100" becomes tel:%2B20%20100.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(itemData.get(holder.getAdapterPosition()).mobile)));
                // NEW_TASK lets startActivity succeed even when the context handed to the adapter
                // is not an Activity.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return itemData != null ? itemData.size():0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
