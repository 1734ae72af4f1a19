/*
 * Holds one user row in SearchUserAdapter results, showing the name and avatar. A tap looks up the
 * user in the adapter's parsed list and opens a dialog for adding that user as a friend.
 */
package com.example.android.weatherlistwidget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.controller.FriendManager;
import com.example.android.weatherlistwidget.models.UserModel;

class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public TextView tvName;
	public ImageView avatar;
	
	public SearchUserAdapter adapter;
	FriendManager fManager;
	public UserViewHolder(View itemView,SearchUserAdapter adapter,String idUser) {
		super(itemView);
		tvName = (TextView) itemView.findViewById(R.id.insideh_US);
		avatar = (ImageView) itemView.findViewById(R.id.inside_avatar_iv);
		itemView.setOnClickListener(this);
		this.adapter = adapter;
		// Each holder creates its own FriendManager for idUser, using the item view's context.
		fManager = new FriendManager(itemView.getContext(), idUser);
	}

	@Override
	public void onClick(View v) {

		// The holder position indexes the adapter's parsed list directly.
		final UserModel item = adapter.uParser.getList().get(getPosition());
		// Passes the tapped view and the user's name, id and Facebook id to the add-friend dialog.
		fManager.addFriendDialog(v, item.getName(), item.getIdUser(), item.getFacebookid());
	}

}
