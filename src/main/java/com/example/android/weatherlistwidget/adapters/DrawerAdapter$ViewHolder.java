package com.example.android.weatherlistwidget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.weatherlistwidget.R;

/**
 * Single holder class for header and menu rows. Only the fields of its own type are set, and the
 * others stay null.
 */
public class DrawerAdapter$ViewHolder extends RecyclerView.ViewHolder {

    int Holderid;

    TextView textView;
    ImageView imageView;
    ImageView profile;
    TextView Name;
    TextView email;
    ImageView background;



    public DrawerAdapter$ViewHolder(View itemView,int ViewType) {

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
