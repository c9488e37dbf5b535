/*
 * Binds a list of offers to RecyclerView rows built from the offer_item layout. Each row shows the
 * offer's name, its description, its points followed by the word POINTS on a second line, and an
 * image that Picasso loads with a placeholder. Tapping a row copies that offer's fields into
 * Intent extras and starts OfferItemDetail. The context is only captured in onCreateViewHolder,
 * and both binding and clicks use it, so they rely on a view holder having been created first.
 */
package minenia.earnpaisa;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.OffersViewHolder> {

    /**
     * This is the caller's list itself, stored by reference. Row count, binding and clicks all
     * index into it.
     */
    private ArrayList<OfferDataObject> list;
    /**
     * Stays null until the first onCreateViewHolder call. It is then reused for image loading and
     * for starting activities.
     */
    private Context context;



    public MyRecyclerViewAdapter(ArrayList<OfferDataObject> passedList) {
        this.list = passedList;
    }

    @Override
    public OffersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved so that onBindViewHolder can pass it to Picasso and onClick can use it to start
        // the detail screen.
        context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_item, parent, false);
        OffersViewHolder offerHolder = new OffersViewHolder(view);
        return offerHolder;

    }

    @Override
    public void onBindViewHolder(OffersViewHolder holder, int position) {
        holder.offerName.setText(list.get(position).getOfferName());
        holder.offerDesc.setText(list.get(position).getOfferDesc());
        // The int is joined with text to make a two-line label, for example 50 becomes
        // "50\nPOINTS".
        holder.points.setText(list.get(position).getPoints()+"\nPOINTS");
        // Any exception from the image request is printed and ignored, so the row's text is still
        // bound.
        try {
            Picasso.with(context).load(list.get(position).getOfferImage()).placeholder(R.drawable.stubimage).fit().centerCrop().into(holder.offerImage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class OffersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView offerName, offerDesc, points;
        public ImageView offerImage;

        public OffersViewHolder(View itemView) {
            super(itemView);
            offerName = (TextView) itemView.findViewById(R.id.offername);
            offerDesc = (TextView) itemView.findViewById(R.id.offerdesc);
            points = (TextView) itemView.findViewById(R.id.pointstxt);
            offerImage = (ImageView) itemView.findViewById(R.id.offerImage);
            // The whole row view is clickable, and this holder handles the click.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getPosition gives this row's index in the adapter, which selects the offer that was
            // tapped.
            OfferDataObject obj = list.get(getPosition());
            // Each field of the offer travels as its own extra, under the keys below.
            Intent intObj = new Intent(context, OfferItemDetail.class);
            intObj.putExtra("offerName",obj.getOfferName());
            intObj.putExtra("offerDesc",obj.getOfferDesc());
            intObj.putExtra("points",obj.getPoints());
            intObj.putExtra("offerType",obj.getOfferType());
            intObj.putExtra("browserload",obj.getBrowserload());
            intObj.putExtra("trackingurl",obj.getTrackingurl());
            intObj.putExtra("offerImage",obj.getOfferImage());
            intObj.putExtra("package",obj.getPackageName());
            context.startActivity(intObj);
            Log.i("In the OnClick","In Onclick of MyRecycleView Adapter");
        }
    }
}
