/*
 * Shows users from a Realm-backed list as horizontal cards with a name and a rounded avatar. Item
 * count and items come from the RealmRecyclerViewAdapter base through getRealmAdapter and getItem.
 * A tap opens a chat activity with the user's details and the pending message. A long press asks
 * for confirmation, then removes the friend through FriendManager.
 */
package com.example.android.weatherlistwidget.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.example.android.weatherlistwidget.FastMessengerChatActivity;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.controller.FriendManager;
import com.example.android.weatherlistwidget.controller.ViewManager;
import com.example.android.weatherlistwidget.models.UserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class UserAdapter extends RealmRecyclerViewAdapter<UserModel>  {


	/**
	 * message is forwarded to the chat screen. When it is non-empty, a tap also finishes the
	 * current activity.
	 */
	public UserAdapter(String message, String userId, Context context){
		this.message = message;
		fManager = new FriendManager(context, userId);
		vManager = new ViewManager();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// The options are built once, on the first holder creation, and reused for every later
		// bind.
		if(options == null){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_initials_green_40dp)
			.showImageForEmptyUri(android.R.color.transparent)
			.showImageOnFail(android.R.color.transparent)
			.displayer(new RoundedBitmapDisplayer(90)) 
			.cacheInMemory(true)
			.cacheOnDisk(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)		
		    .build();
		}
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.horizontal_user, parent, false);
		return new EventViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		EventViewHolder holder = (EventViewHolder) viewHolder;
		UserModel item = getItem(position);
		holder.tvName.setText(item.getName());
		// The avatar URL is graph + Facebook id + pic, giving a 150x150 profile picture.
		imageLoader.displayImage(graph+item.getFacebookid()+pic, holder.avatar, options);
	}


	@Override
	public int getItemCount() {
		// Reports zero items until a Realm adapter has been attached.
		return (getRealmAdapter() != null) ? getRealmAdapter().getCount() : 0;
	}

	static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

		public TextView tvName;
		public ImageView avatar;
		final UserAdapter adapter;
		public EventViewHolder(UserAdapter adapter, View itemView) {
			super(itemView);
			this.adapter = adapter;
			tvName = (TextView) itemView.findViewById(R.id.insideh_US);
			avatar = (ImageView) itemView.findViewById(R.id.inside_avatar_iv);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Reads the user at the holder's position from the base adapter.
			final UserModel clip = adapter.getItem(getPosition());
			final Intent i = new Intent(v.getContext(), FastMessengerChatActivity.class);
			i.putExtra("idUser", clip.getIdUser());
			i.putExtra("userName", clip.getName());
			i.putExtra("gcm", clip.getGcmid());
			i.putExtra("message", adapter.message);
			i.putExtra("idFUserTo",clip.getFacebookid ());
			// Casting the context to Activity requires the card to live inside an Activity. The
			// current screen is closed before the chat starts only when a message is being passed
			// on.
			if(!adapter.message.isEmpty()){
				((Activity) v.getContext()).finish();
			}
			// Hands the intent, the tapped card's avatar view and the context to ViewManager to
			// start the chat.
			adapter.vManager.startActivityIntent (i,(ImageView) v.findViewById(R.id.inside_avatar_iv),v.getContext());
		}
		public boolean onLongClick(View v) {
			final UserModel itemX = adapter.getItem(getPosition());
			new MaterialDialog.Builder(v.getContext())
			.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					// Only the agree button removes the friend; the disagree button just dismisses
					// the dialog.
					adapter.fManager.remFriend(itemX.getIdUser(), itemX.getName(), itemX.getIdUser(), dialog.getContext());
				}
			})
			.title(R.string.remove_friend)
			.content(String.format(v.getContext().getResources().getString(R.string.dialog_contentRU), itemX.getName()))
			.positiveText(R.string.dialog_agree)
			.negativeText(R.string.dialog_disagree)
			.show();
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}
	String message = "";
	FriendManager fManager;
	ViewManager vManager;
	DisplayImageOptions options;
	final String graph="https://graph.facebook.com/";
	final String pic="/picture?width=150&height=150";
	ImageLoader imageLoader = ImageLoader.getInstance();
}
