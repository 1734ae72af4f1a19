/*
 * Shows one row per recent conversation from a Realm-backed list: the other user's name, the last
 * message, a time label and a rounded Facebook profile picture. Unread entries are drawn in bold.
 * Tapping a row opens the chat screen for that user. If the entry is unread, the tap first stores
 * a copy with the read flag set, replacing the stored entry.
 */
package com.example.android.weatherlistwidget.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.LastChatModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import com.example.android.weatherlistwidget.FastMessengerChatActivity;
import com.example.android.weatherlistwidget.controller.Migration;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class LastChatThreadAdapter extends RealmRecyclerViewAdapter<LastChatModel> {
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    private DisplayImageOptions options;
    /**
     * Reference time for the one-day check, taken in onCreateViewHolder. Rows bound later compare
     * against when the last holder was created, not against the time of binding.
     */
    Long currentTime;
    final long dayhours=24*60*60*1000; //One day in milliseconds: newer messages show only the hour


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        currentTime =System.currentTimeMillis();

        // Built once: user drawable while loading, transparent for empty or failed loads, corners
        // rounded with radius 90, cached in memory and on disk.
        if (options==null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.user)
                    .showImageForEmptyUri(android.R.color.transparent)
                    .showImageOnFail(android.R.color.transparent)
                    .displayer(new RoundedBitmapDisplayer(90))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_last_threads, viewGroup, false);

        return new EventViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        EventViewHolder holder = (EventViewHolder) viewHolder;

        try {
            LastChatModel event = getItem(i);
            SimpleDateFormat sdf1;
            // A message 30 hours old is over the limit and shows day and date. One 2 hours old
            // shows only hour and minute. Exactly 24 hours still gets hours, since the test is
            // strictly greater.
            if ((currentTime-event.getTime())>dayhours)  sdf1 = new SimpleDateFormat("EEE MMM dd"); //Mon Mar 10
             else   sdf1 = new SimpleDateFormat("HH:mm");// Hours of today
            holder.when.setText(sdf1.format(new Date(event.getTime())));


            // Both branches set the style because a recycled row may still be bold from an unread
            // entry.
            if(!event.isRead()){
                holder.name.setTypeface(null, Typeface.BOLD);
                holder.what.setTypeface(null, Typeface.BOLD);
            }else{
                holder.name.setTypeface(null, Typeface.NORMAL);
                holder.what.setTypeface(null, Typeface.NORMAL);
            }
            holder.name.setText(event.getUser().getName());
            holder.what.setText(event.getText());


                // Graph API profile picture at 150x150, built from the user's Facebook id.
                imageLoader.displayImage("https://graph.facebook.com/" + event.getUser().getFacebookid() +
                        "/picture?width=150&height=150", holder.webView1, options);


        } catch (Exception e) {
            // Any failure, such as an entry without a user, shows this marker; views set before
            // the failure keep their values.
            holder.what.setText("\n> ERROR");
        }

    }

    @Override
    public int getItemCount() {
        return getRealmAdapter() != null ? getRealmAdapter().getCount() : 0;
    }

    static class EventViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        final LastChatThreadAdapter adapter;
        public TextView name;
        public TextView when;
        public TextView what;
        public ImageView webView1;



        public EventViewHolder(final LastChatThreadAdapter adapter, View v) {

            super(v);
            this.adapter = adapter;
            name = (TextView) v.findViewById(R.id.username);
            when = (TextView) v.findViewById(R.id.time);
            what = (TextView) v.findViewById(R.id.chat_msg);
            webView1 = (ImageView) v.findViewById(R.id.logo1);


            // The message text has its own listener, so taps on it also open the chat.
            itemView.setOnClickListener(this);
            what.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            LastChatModel model=adapter.getItem(getPosition());

            // Extras carry the other user's id, GCM id, name and Facebook id to the chat screen.
            Intent intent = new Intent(v.getContext(),FastMessengerChatActivity.class);
            intent.putExtra("idUser",
                    model.getUser().getIdUser());
            intent.putExtra("gcm",
                    model.getUser().getGcmid());
            intent.putExtra("userName",
                    model.getUser().getName());
            intent.putExtra("idFUserTo", model.getUser().getFacebookid());

            if(!model.isRead()){

                // A separate Realm instance opened with schema version 3 and Migration just for
                // this write, closed below.
                Realm realm = Realm.getInstance(new RealmConfiguration.Builder(v.getContext())
                        .schemaVersion(3).migration(new Migration())
                        .build());
                realm.beginTransaction();

                // Every field is copied and read is set to true. Because idUser is the primary
                // key, copyToRealmOrUpdate overwrites the stored entry for that user instead of
                // adding a second one.
                LastChatModel lastChatModel= new LastChatModel();
                lastChatModel.setUser(model.getUser()); /***IL SALVATAGGIO DEL MODEL.setUser comporta il salvataggio dell' userModel*/
                lastChatModel.setRead(true);
                lastChatModel.setIdUser(model.getUser().getIdUser()); /** realmPrimaryKey*/
                lastChatModel.setText(model.getText());
                lastChatModel.setTime(model.getTime());
                lastChatModel.setType(model.getType());

                realm.copyToRealmOrUpdate(lastChatModel);



                // The write is committed and the Realm closed before the chat activity is started.
                realm.commitTransaction();
                realm.close();

            }

            v.getContext().startActivity(intent);


        }
    }
}
