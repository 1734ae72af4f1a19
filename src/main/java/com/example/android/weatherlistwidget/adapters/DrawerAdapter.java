package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.android.weatherlistwidget.Activity_ProfileRecyclerViewActivity;
import com.example.android.weatherlistwidget.PreferencesStorage;
import com.example.android.weatherlistwidget.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.widget.TextView;

/**
 * Navigation drawer list. Position 0 is a header with profile picture, cover, name and email.
 * Positions 1 to 7 are menu rows.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder>  {

    private String[] mNavTitles;
    private int[] mIcons;
    private String email;
    private String name;
    private String cover;
    private String idfacebook;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;




    private Context context;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsSquare;
    ImageLoader imageLoader = ImageLoader.getInstance();
    final String coverFallback="http://media.example/chat/coverdef.jpg";

    public DrawerAdapter(String Name, String Email,String idfacebook,String cover ,Context context){

        // Parallel arrays: title n goes with icon n, and row n+1 shows entry n. Both arrays must
        // keep the same length.
        mNavTitles= new String[7];
        mIcons    = new int[7];

        mNavTitles[0]=context.getString(R.string.txtsendtousericon);
        mIcons[0]= R.drawable.useroptions;

        mNavTitles[1]=context.getString(R.string.madridicon);
        mIcons[1]= R.drawable.location;

        mNavTitles[2]=context.getString(R.string.add_hastag);
        mIcons[2]= R.drawable.filtericon;

        mNavTitles[3]=context.getString(R.string.txtcover);
        mIcons[3]= R.drawable.mediaicon;

        mNavTitles[4]=context.getString(R.string.imgadd);
        mIcons[4]= R.drawable.img;

        mNavTitles[5]=context.getString(R.string.facebooktag);
        mIcons[5]= R.drawable.facebooktag;

        mNavTitles[6]=context.getString(R.string.menuSettings);
        mIcons[6]= R.drawable.settingsicon;

        name = Name;
        email = Email;
        this.cover = cover;
        // The field holds the picture URL built from the id, not the raw id. openProfile sends
        // this URL as post_idUserFbid.
        this.idfacebook = "https://graph.facebook.com/"+idfacebook+"/picture?width=150&height=150";

        this.context=context;

        // Round displayer for the profile photo. optionsSquare below has no displayer and is used
        // for the cover.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(120))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        optionsSquare = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


    }


    final void openProfile(){
        Intent intentapp = new Intent(context,
                Activity_ProfileRecyclerViewActivity.class);
        intentapp.putExtra("post_idUser", PreferencesStorage.getUserID());
        intentapp.putExtra("post_idUserName", name);
        intentapp.putExtra("post_idUserFbid", idfacebook);
        intentapp.putExtra("post_idUserCover", cover);
        intentapp.putExtra("global", false);

        context.startActivity(intentapp);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only produces header (0) and item (1). Any other type returns null.
        if (viewType == TYPE_ITEM) {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav, parent, false); //Inflating the layout

            ViewHolder vhItem = new ViewHolder(v,viewType); //Creating ViewHolder and passing the object of type view

            return vhItem; // Returning the created object

        } else if (viewType == TYPE_HEADER) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.headerdrawer, parent, false); //Inflating the layout

            ViewHolder vhHeader = new ViewHolder(v,viewType); //Creating ViewHolder and passing the object of type view

            return vhHeader; //returning the object created

        }
        return null;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Holderid 1 marks a menu row. The header takes position 0, so position p shows entry p-1;
        // position 1 shows the first title.
        if(holder.Holderid ==1) {                              // as the list view is going to be called after the header view so we decrement the
            // position by 1 and pass it to the holder while setting the text and image
            holder.textView.setText(mNavTitles[position - 1]); // Setting the Text with the array of our Titles
            holder.imageView.setImageResource(mIcons[position -1]);// Settimg the image with array of our icons
        }

        else{

            imageLoader.displayImage(idfacebook, holder.profile,options);

            // A null cover falls back to the default cover image.
            if (cover==null) imageLoader.displayImage(coverFallback, holder.background,optionsSquare);
            else imageLoader.displayImage(cover, holder.background,optionsSquare);

            holder.Name.setText(name);
            holder.email.setText(email);

            // Tapping the cover opens the user's own profile.
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openProfile();
                }
            });

        }


    }


    @Override
    public int getItemCount() {
        // One extra row for the header.
        return mNavTitles.length+1;
    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Single holder class for header and menu rows. Only the fields of its own type are set, and the
     * others stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        int Holderid;

        TextView textView;
        ImageView imageView;
        ImageView profile;
        TextView Name;
        TextView email;
        ImageView background;



        public ViewHolder(View itemView,int ViewType) {

            super(itemView);

            // 1 equals DrawerAdapter.TYPE_ITEM; any other type is built as the header.
            if(ViewType == 1) { // item row
                textView = (TextView) itemView.findViewById(R.id.rowText); // Creating Text View object from row_nav.xml for the title
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);// Creating Image view object from row_nav.xml for the icon
                Holderid=1;
            }
            else{
                background = (ImageView) itemView.findViewById(R.id.img_header_background); // background in drawer


                Name = (TextView) itemView.findViewById(R.id.name);// Creating Text View object from headerdrawer.xml for name
                email = (TextView) itemView.findViewById(R.id.email); // Creating Text View object from headerdrawer.xml for email
                profile = (ImageView) itemView.findViewById(R.id.prof); // Creating Image view object from headerdrawer.xml for profile photo
                Holderid =0;
            }
        }
    }
}
