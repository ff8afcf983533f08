/*
 * Lists important-info entries, each a message in the gess.otf font beside an image loaded by
 * Glide. The font is read from assets once in the constructor and reused for every row.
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
import com.cymenix.man.android.bluewater.model.ImportantInfoEntityObject;

import java.util.List;

public class ImportantInfoAdapter extends RecyclerView.Adapter<ImportantInfoAdapter.mViewHolder> {
    private List<ImportantInfoEntityObject> itemData;
    private Context context;
    private Typeface face;



    class mViewHolder extends RecyclerView.ViewHolder{
        private TextView message;
        private ImageView image;
        mViewHolder(View itemView) {
            super(itemView);

            this.message = itemView.findViewById(R.id.important_info_message_tv);
            this.image = itemView.findViewById(R.id.important_info_image_img);

        }
    }

    public ImportantInfoAdapter(Context context,List<ImportantInfoEntityObject>data) {
        this.context=context;
        itemData=data;
        face= Typeface.createFromAsset(context.getAssets(), "fonts/gess.otf");
    }

    @Override
    public mViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.important_info_item_raw, parent, false);
        return new mViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final mViewHolder holder, int position) {

        holder.message.setTypeface(face);
        holder.message.setText(itemData.get(position).message);
        // Glide loads the image asynchronously into this row's ImageView and shows
        // R.drawable.placeholder if the load fails. Because the request is tied to the ImageView,
        // binding a recycled row replaces the earlier request rather than letting an old image
        // land late. Glide.with(context) also binds the request to that context's lifecycle.
        Glide.with(context).load(itemData.get(position).image).error(R.drawable.placeholder).into(holder.image);


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list can be supplied before data has arrived.
        return itemData != null ? itemData.size() : 0;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



}
