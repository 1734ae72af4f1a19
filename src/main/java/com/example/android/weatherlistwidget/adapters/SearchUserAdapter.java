/*
 * Lists the people found by a userFriendsParser for a query, as horizontal cards with a name and a
 * rounded profile picture. Parsing runs once in the constructor, and counts and binds read the
 * parser's list by position. Each new holder is given the stored value under "id" from the
 * preferences opened here, with "" when none is stored.
 */
package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.ObscuredSharedPreferences;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.UserModel;
import com.example.android.weatherlistwidget.parser.userFriendsParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SearchUserAdapter extends RecyclerView.Adapter<UserViewHolder> {

    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    userFriendsParser uParser;
    Context context;
    /**
     * Wraps the app's private SharedPreferences in ObscuredSharedPreferences. Values are read
     * through the wrapper, not from the underlying store directly.
     */
    SharedPreferences prefsFb_App;

    public SearchUserAdapter(String query, Context context){
        uParser = new userFriendsParser(query);
        uParser.parse();

        this.context = context;

        // Opened once per adapter and read on every onCreateViewHolder.
        prefsFb_App = new ObscuredSharedPreferences(context,
                context.getSharedPreferences("fastwidgetz",
                        Context.MODE_PRIVATE)
        );

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_profile)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(90))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_user, viewGroup, false);
        // The "id" preference is read again for each created holder, so a value saved after
        // construction still reaches new rows. A missing value becomes "".
        return new UserViewHolder(view, this,prefsFb_App.getString("id", ""));
    }

    @Override
    public void onBindViewHolder(UserViewHolder userViewHolder, int i) {
        UserModel user = uParser.getList().get(i);

        userViewHolder.tvName.setText(user.getName());

        // The picture URL is built from the user's facebookid and asks for a 150 by 150 image.
        // Empty or failed loads show transparent.
        imageLoader.displayImage("https://graph.facebook.com/"+user.getFacebookid()+"/picture?width=150&height=150", userViewHolder.avatar, options);

    }

    @Override
    public int getItemCount() {
        // Read from the parser on each call, so the count always matches the list indexed in
        // onBindViewHolder.
        return uParser.getList().size();
    }


}
