/*
 * Shows the rooms held in a RealmBaseAdapter as cards, each with a name and a rounded cover image,
 * and lets the user open or remove a room. A click builds an Intent with the room's id, name,
 * cover and the adapter's message, then starts the room activity through startActivityIntent. A
 * long click asks for confirmation, after which RemoveRoomCallback deletes the matching RoomModel
 * from a Realm opened with schema version 3 and Migration. Rows are read by position through
 * getItem, so setRealmAdapter must be called before rows can show.
 */
package com.example.android.weatherlistwidget.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.widget.ImageView;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.RoomFlexibleSpaceWithImageRecyclerViewActivity;
import android.util.Log;
import com.example.android.weatherlistwidget.controller.Migration;
import com.example.android.weatherlistwidget.globalInfo;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

public class RoomAdapter extends RealmRecyclerViewAdapter<RoomModel> {

    /**
     * Built lazily on the first onCreateViewHolder. Binding only happens for holders that were
     * already created, so it is set by the time onBindViewHolder uses it.
     */
    private DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();
    final long dayhours = 86400000;
    Long currentTime;
    /**
     * An empty message means a plain browse. A non-empty one is passed on as room_message and
     * makes a row click finish the current activity.
     */
    String message = "";

    public RoomAdapter(String message) {
        this.message = message;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        currentTime = System.currentTimeMillis();


        if (options == null) {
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

        // Passing the parent with attachToRoot false lets the card take its layout params from the
        // RecyclerView without being added to it. RecyclerView adds the view itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_card, viewGroup, false);
        return new EventViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        EventViewHolder viewHolder = (EventViewHolder) holder;

        try {
            RoomModel room = getItem(i);

            viewHolder.what.setText(room.getRoom_name());
            // The cover value is appended to a fixed resizing prefix that asks for a 150 px image.
            imageLoader.displayImage("http://ir0.mobify.com/150/" + room.getRoom_cover(), viewHolder.avatar, options);

        } catch (Exception e) {
            // A room that cannot be read leaves its row blank rather than showing a recycled row's
            // room.
            viewHolder.what.setText("");
            // A null URI counts as empty for the image loader, so the avatar shows the transparent
            // empty-URI image set in options.
            imageLoader.displayImage(null, viewHolder.avatar, options);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero until setRealmAdapter has been called, so no bind, and therefore no
        // getItem, reaches a null realmBaseAdapter.
        return getRealmAdapter() != null ? getRealmAdapter().getCount() : 0;
    }

    /**
     * Both branches cast the context, so it must be an Activity. overridePendingTransition only
     * takes effect right after startActivity or finish, which is why startActivityIntent calls
     * this immediately after starting.
     */
    public void setExit(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setExitTransition(new Slide());
        } else {
            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    /**
     * On Lollipop and later, a non-null v becomes a shared element named "robot", so the target
     * activity must give its image the same transition name. A null v falls back to a plain scene
     * transition plus the Slide exit. Older versions start normally and use the override
     * animations.
     */
    public void startActivityIntent(Intent intent, View v, Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (v != null) {
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation((Activity) context, v, "robot");
                context.startActivity(intent, options.toBundle());
            } else {
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation((Activity) context);
                context.startActivity(intent, options.toBundle());
                setExit(context);
            }
        } else {
            ((Activity) context).startActivity(intent);
            setExit(context);
        }
    }

    /**
     * Each holder keeps its adapter so click handlers can map the clicked position back to a
     * RoomModel and reach the adapter's message and transition helpers.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public EventViewHolder(final RoomAdapter roomAdapter, final View itemView) {
            super(itemView);
            this.roomAdapter = roomAdapter;
            this.what = (TextView) itemView.findViewById(R.id.what);
            this.avatar = (ImageView) itemView.findViewById(R.id.robImageView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The item is looked up at click time rather than captured at bind, so a recycled
            // holder always opens the room it currently shows.
            final RoomModel room = this.roomAdapter.getItem(this.getPosition());
            final Intent intent = new Intent(v.getContext(), RoomFlexibleSpaceWithImageRecyclerViewActivity.class);
            intent.putExtra("room_id", room.getroom_id());
            intent.putExtra("room_name", room.getRoom_name());
            intent.putExtra("room_cover", room.getRoom_cover());
            intent.putExtra("room_message", this.roomAdapter.message);
            // With a non-empty message, the calling activity is finished before the room activity
            // is started from its context.
            if (!this.roomAdapter.message.isEmpty()) {
                ((Activity) v.getContext()).finish();
            }
            // shared element view for the scene transition
            this.roomAdapter.startActivityIntent(intent, v.findViewById(R.id.robImageView), v.getContext());
        }

        @Override
        public boolean onLongClick(final View v) {
            try {
                final RoomModel room = this.roomAdapter.getItem(this.getPosition());
                new MaterialDialog.Builder(v.getContext())
                        .callback(new RemoveRoomCallback(this, room))
                        .title(R.string.remove_queue)
                        .content(String.format(v.getContext().getResources().getString(R.string.remove_room_list), room.getRoom_name()))
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .show();
            } catch (MaterialDialog.DialogException e) {}
            // Returning true consumes the long press, so the click listener does not also open the
            // room.
            return true;
        }

        public TextView what;
        public ImageView avatar;
        final RoomAdapter roomAdapter;

        /**
         * Holds the room chosen at long-press time. The dialog calls onPositive only when the user
         * confirms, so declining changes nothing.
         */
        static class RemoveRoomCallback extends MaterialDialog.ButtonCallback {
            RemoveRoomCallback(final EventViewHolder eventViewHolder, final RoomModel room) {
                this.eventViewHolder = eventViewHolder;
                this.room = room;
            }

            @Override
            public void onPositive(final MaterialDialog dialog) {
                // Schema version 3 with Migration must match the configuration in SearchRoomViewHolder.AddRoomCallback,
                // which opens the same Realm.
                final RealmConfiguration realmConfig = new RealmConfiguration.Builder(dialog.getContext())
                        .schemaVersion(3)
                        .migration(new Migration()).build();
                // Realm instances are reference-counted, and each path below closes this one
                // exactly once: the finally block after a delete attempt, or the else branch when
                // no row matches.
                final Realm realm = Realm.getInstance(realmConfig);

                final RealmResults<RoomModel> result = realm.where(RoomModel.class)
                        .equalTo("room_id", this.room.getroom_id())
                        .findAll();

                // A room already removed elsewhere yields no matches, in which case nothing is
                // deleted.
                if (result != null && result.size() > 0) {
                    try {
                        realm.beginTransaction();
                        final RoomModel realm_room = result.first();

                        // Only the first matching row is removed, so two rows with the same
                        // room_id would need two confirmations.
                        realm_room.removeFromRealm();

                        realm.commitTransaction();
                    } catch (RealmException e) {
                        Log.i("Hackbook", e.getMessage());
                        // A failure may happen before or after beginTransaction. Cancelling only
                        // when a transaction is open avoids a second error in the handler.
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        globalInfo.showError(dialog.getContext().getString(R.string.error), dialog.getContext());
                    } finally {
                        // The finally block runs after both commit and failure, so the instance
                        // opened above is released even when the error dialog is shown.
                        if (realm != null) {
                            realm.close();
                        }
                    }
                } else {
                    realm.close();
                }
            }

            final EventViewHolder eventViewHolder;
            private final RoomModel room;
        }
    }
}
