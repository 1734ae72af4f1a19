package com.example.android.weatherlistwidget.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.weatherlistwidget.FastMessengerChatActivity;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.models.LastChatModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Holder for a thread row. A tap on the row or on the message text opens the chat with that user.
 */
class LastChatThreadAdapter$EventViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    final LastChatThreadAdapter adapter;
    public TextView name;
    public TextView when;
    public TextView what;
    public ImageView webView1;



    public LastChatThreadAdapter$EventViewHolder(final LastChatThreadAdapter adapter, View v) {

        super(v);
        this.adapter = adapter;
        name = (TextView) v.findViewById(R.id.username);
        when = (TextView) v.findViewById(R.id.time);
        what = (TextView) v.findViewById(R.id.chat_msg);
        webView1 = (ImageView) v.findViewById(R.id.logo1);


        itemView.setOnClickListener(this);
        what.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        LastChatModel model=adapter.getItem(getPosition());

        Intent intent = new Intent(v.getContext(),FastMessengerChatActivity.class);
        intent.putExtra("idUser",
                model.getUser().getIdUser());
        intent.putExtra("gcm",
                model.getUser().getGcmid());
        intent.putExtra("userName",
                model.getUser().getName());
        intent.putExtra("idFUserTo", model.getUser().getFacebookid());

        // Opening an unread thread marks it read in Realm before the chat screen starts.
        if(!model.isRead()){

            // Opens its own Realm instance with schema version 3 and closes it after the commit.
            Realm realm = Realm.getInstance(new RealmConfiguration.Builder(v.getContext())
                    .schemaVersion(3).migration(new Migration())
                    .build());
            realm.beginTransaction();

            // A new object is written instead of editing the stored one. copyToRealmOrUpdate
            // replaces the row with the same primary key (the user id), so every field is copied
            // over to keep it.
            LastChatModel lastChatModel= new LastChatModel();
            lastChatModel.setUser(model.getUser()); /***IL SALVATAGGIO DEL MODEL.setUser comporta il salvataggio dell' userModel*/
            lastChatModel.setRead(true);
            lastChatModel.setIdUser(model.getUser().getIdUser()); /** realmPrimaryKey*/
            lastChatModel.setText(model.getText());
            lastChatModel.setTime(model.getTime());
            lastChatModel.setType(model.getType());

            realm.copyToRealmOrUpdate(lastChatModel);



            realm.commitTransaction();
            realm.close();

        }

        // Started after the commit, so the chat screen sees the thread as read.
        v.getContext().startActivity(intent);


    }
}
