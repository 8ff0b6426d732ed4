/*
 * Builds ViewPager pages from a list of Banners. Each page inflates item_pager and uses Picasso to
 * load either a video thumbnail under a shade overlay or the user's image. Taps are reported by
 * position to a listener that is set after construction. getCount follows the list it was given,
 * and each page view is also its own key object.
 */
package com.evrevo.tempzter.ui.main.explore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evrevo.tempzter.R;
import com.evrevo.tempzter.common_interfaces.OnItemClickListener;
import com.evrevo.tempzter.pojo.Banners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so instantiateItem and getCount both index into the caller's
     * list.
     */
    private ArrayList<Banners> bannerslist;
    /**
     * Assigned only through setOnItemClickListener. It must be set before any page is tapped,
     * because every page's click handler calls it.
     */
    private OnItemClickListener onItemClickListener;

    public CustomPagerAdapter(Context context, ArrayList<Banners> arraylist) {
        mContext = context;
        bannerslist = arraylist;

    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_pager, collection, false);

        ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        LinearLayout ll_shade = (LinearLayout) layout.findViewById(R.id.ll_shade);

        // A file_status of "video" shows the shade layer and loads the thumbnail URL. If that URL
        // is empty, it loads the bundled video_thumb_nail drawable instead. Black shows while
        // loading and on error.
        if (bannerslist.get(position).getFile_status().equals("video")) {

            ll_shade.setVisibility(View.VISIBLE);
            if (!bannerslist.get(position).getThumb_nail().equals("")) {
                Picasso.with(mContext)
                        .load(bannerslist.get(position).getThumb_nail())
                        .placeholder(R.color.black)
                        .error(R.color.black)
                        .into(imageView);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.video_thumb_nail)
                        .placeholder(R.color.black)
                        .error(R.color.black)
                        .into(imageView);
            }


        } else {
            ll_shade.setVisibility(View.GONE);
            // Any other status hides the shade. If the user file is null or empty, nothing is
            // loaded and the image view keeps its layout default.
            if (bannerslist.get(position).getUserFile() != null && !bannerslist.get(position).getUserFile().equals("")) {
                Picasso.with(mContext)
                        .load(bannerslist.get(position).getUserFile())
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image)
                        .into(imageView);
            }
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
        // The page must be attached to the container here. The returned layout is the key that
        // destroyItem removes and that isViewFromObject matches by identity.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return bannerslist.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
