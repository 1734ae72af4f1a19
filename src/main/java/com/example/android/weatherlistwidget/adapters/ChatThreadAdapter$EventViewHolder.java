package com.example.android.weatherlistwidget.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.weatherlistwidget.ImageView_News;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.models.ChatModel;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Holder for one chat row that contains both the friend layout and the own-message layout. The
 * adapter shows one layout and hides the other.
 */
class ChatThreadAdapter$EventViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	final ChatThreadAdapter adapter;
	public TextView when;
	public TextView what;
	public TextView whenr;
	public TextView whatr;
	public ImageView pic,picr;
	public LinearLayout contenitorenormal,contenitorereversed;
	public ImageAware imageAwarepic,imageAwarepicr;

	public ChatThreadAdapter$EventViewHolder(final ChatThreadAdapter adapter, View v) {
		super(v);
		this.adapter = adapter;

		when = (TextView) v.findViewById(R.id.time);
		whenr = (TextView) v.findViewById(R.id.rtime);
		what = (TextView) v.findViewById(R.id.chat_msg);
		whatr = (TextView) v.findViewById(R.id.rmsg);
		pic = (ImageView) v.findViewById(R.id.photo);
		picr =(ImageView) v.findViewById(R.id.rphoto);
		contenitorenormal = (LinearLayout) v.findViewById(R.id.linearmsg);
		contenitorereversed = (LinearLayout) v.findViewById(R.id.rlinearmsg);

		pic.setOnClickListener(this);
		picr.setOnClickListener(this);


		/**Oggetto imageAware come intermediario tra ImageLoader e ImageView, usato con displayImage(imageUri,imageAwarepic).
		 * Un'istanza diversa per ciascuna delle due immageview */
		imageAwarepic = new ImageViewAware(pic, false);
		// false means the loader does not measure this view's real size before decoding.
		imageAwarepicr = new ImageViewAware(picr, false);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The item is read by the current position at click time, so a recycled holder opens its
		// own message.
		ChatModel model=adapter.getItem(getPosition());

		// Only "NA" skips opening. The path uses the adapter's root, the same prefix used for the
		// thumbnail.
		if (!model.getAttachmentUrl().equals("NA")) {

			Intent sendIntent = new Intent(v.getContext(),ImageView_News.class);
			sendIntent.putExtra("urlPhoto",
					adapter.root+model.getAttachmentUrl());

			/**CODICE PER LOLLIPOP: animazione di transizione tra activity*/
			if(android.os.Build.VERSION.SDK_INT>=21) {

				// The tapped view is shared under the name "robot", so the opened screen needs a
				// view with that transition name. The context is cast to Activity for this call.
				ActivityOptions options=ActivityOptions.makeSceneTransitionAnimation((Activity) v.getContext(),v,"robot");
				v.getContext().startActivity(sendIntent, options.toBundle());
			}else{
				v.getContext().startActivity(sendIntent);
			}


		}
	}

}
