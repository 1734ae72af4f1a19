/*
 * Binds a list of PostModel posts into a RecyclerView, optionally preceded by a single header view
 * supplied by the caller. When mHeaderView is non-null, adapter position 0 is the header and every
 * post sits one slot later; getItemCount, getItemViewType and onBindViewHolder apply this shift.
 * getXItem and the holder's click handling apply the shift according to hasHeader instead. Each
 * card shows the poster's name, text, comment and like counts, date, a rounded avatar and an
 * optional picture, all loaded through the shared ImageLoader. Taps go to the clickPost listener,
 * except avatar taps when hasHeader is false, which open the poster's profile activity.
 */
package com.example.android.weatherlistwidget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.weatherlistwidget.Activity_ProfileRecyclerViewActivity;
import com.example.android.weatherlistwidget.R;
import com.example.android.weatherlistwidget.controller.Encryption;
import com.example.android.weatherlistwidget.controller.FriendManager;
import com.example.android.weatherlistwidget.models.PostModel;
import com.example.android.weatherlistwidget.models.ReplyModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SocialFlowRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * Returned by getItemViewType and checked in onCreateViewHolder to decide between the header
	 * holder and a post card.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    FriendManager fmanager;
    /**
     * The post image URL is compared against this text, so a stored literal "null" hides the
     * picture just as an empty URL does.
     */
    final String nullString = "null";
    Encryption encrypt;
    Context context;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsNoRound;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<PostModel> mItems;
    clickPost listenerClickPost;
    public interface clickPost{
    	public void clickedPost(PostModel model);
    }
    private LayoutInflater mInflater;
    Boolean hasHeader;
    private View mHeaderView ;
    /**
     * The list is kept by reference, so add and addComment change the caller's list directly.
     * hasHeader is stored separately from mHeaderView and only drives click position mapping.
     */
    public SocialFlowRecyclerAdapter(String idUSER,Context context,ArrayList<PostModel> mItems,View mHeaderView,clickPost listenerClickPost,boolean hasHeader) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        encrypt = new Encryption();
        fmanager = new FriendManager(context,idUSER);
        this.mItems =  mItems;    
        this.mHeaderView = mHeaderView;
        this.hasHeader = hasHeader;
        this.listenerClickPost = listenerClickPost;
        // Avatar options: the initials drawable is shown while loading, for an empty URI and on
        // failure. RoundedBitmapDisplayer(90) rounds the corners, results are cached in memory and
        // on disk, and RGB_565 uses 2 bytes per pixel.
        options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_initials)
			.showImageForEmptyUri(R.drawable.ic_initials)
			.showImageOnFail(R.drawable.ic_initials)
			.displayer(new RoundedBitmapDisplayer(90)) 
			.cacheInMemory(true)
			.cacheOnDisk(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)		
		    .build();
        
        // Post picture options: transparent placeholders keep the slot blank until the image
        // arrives, with no rounding.
        optionsNoRound = new DisplayImageOptions.Builder()
		.showImageOnLoading(android.R.color.transparent)
		.showImageForEmptyUri(android.R.color.transparent)
		.showImageOnFail(android.R.color.transparent)
		.cacheInMemory(true)
		.cacheOnDisk(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)		
	    .build();
    }

    /**
     * Inserts at index 0 so the newest post comes first. Nothing is notified, so the caller must
     * tell the RecyclerView about the insertion. A null list is silently ignored.
     */
    public void add(PostModel model) {
    	if(mItems!=null){
    		mItems.add(0,model);
    	}
    }
    /**
     * position is an index into mItems, not an adapter position; with a header, the adapter
     * position is one higher.
     */
    public void add(PostModel model,int position) {
    	if(mItems != null){
    		mItems.add(position, model);
    	}
    }

    public int getItemCount() {
		// The header takes one extra slot, e.g. 5 posts with a header gives 6.
		return (mHeaderView == null) ? mItems.size() : mItems.size() + 1;
	}
    
    public PostModel getLastItem(){
    	// Returns null for a null or empty list.
    	return (mItems != null && mItems.size() > 0) ? mItems.get(mItems.size() - 1) : null;
    }
    public PostModel getXItem(Integer position){
    	// Maps an adapter position to a list index by subtracting 1 when hasHeader is true, e.g.
    	// position 3 gives mItems.get(2). Positions before the first post, including -1
    	// (NO_POSITION), return null.
    	return (mItems != null && position >= ((hasHeader) ? 1 : 0) && mItems.size() >= position) ? mItems.get( position - ((hasHeader) ? 1 : 0)) : null;
    }
    
    /**
     * Every post whose id equals post_id gets the reply appended and its comment count raised by
     * one. Integer.equals compares values, not identity. Nothing is notified.
     */
    public void addComment(Integer post_id,ReplyModel model) {
    	if(mItems != null && mItems.size() > 0){
	    	for(int i = 0 ; i < mItems.size(); i++){
				if(mItems.get(i).getPost_id().equals(post_id)){
					mItems.get(i).getReplies().add(model);
					mItems.get(i).setComments(mItems.get(i).getComments() + 1);
				}
			}
	      }
     }
    
    @Override
	public int getItemViewType(int position) {
    	// Only position 0 can be the header, and only while a header view exists.
    	return (position == 0 && mHeaderView != null) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}
    
    /**
     * Looks up the card's views once and registers itself as the click listener on six of them.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView name;
        TextView date;
        TextView maintext;
        ImageView avatar;
        ImageView imwcomments;
        ImageView imwlikescounter;
        ImageView picture;
        TextView comments;
        TextView likescountertv;
        final SocialFlowRecyclerAdapter adapter;
        public ItemViewHolder(SocialFlowRecyclerAdapter adapter ,View v) {
        	super(v);
        	likescountertv = (TextView) v.findViewById(R.id.ssn_likes_post_count_tv);
            this.adapter = adapter;      
            name = (TextView) v.findViewById(R.id.ssn_poster_name);
            maintext = (TextView) v.findViewById(R.id.ssn_cardv_main_text);
            avatar = (ImageView) v.findViewById(R.id.ssn_avatar_iv);
            imwcomments = (ImageView) v.findViewById(R.id.ssn_comments_iv);
            imwlikescounter = (ImageView) v.findViewById(R.id.ssn_comments_iv);
            picture = (ImageView) v.findViewById(R.id.ssn_main_picture_iv);
            comments = (TextView) v.findViewById(R.id.ssn_comments_post_count_tv);
            date = (TextView) v.findViewById(R.id.ssn_poster_datetime);
            imwcomments.setOnClickListener(this);
            likescountertv.setOnClickListener(this);
            picture.setOnClickListener(this);
            avatar.setOnClickListener(this); 
            comments.setOnClickListener(this);
            imwlikescounter.setOnClickListener(this);
        }
        public void onClick(View v) {
        	// getAdapterPosition returns -1 while the holder is not bound, so getXItem yields null
        	// and the click is dropped.
        	final PostModel selectedItem = adapter.getXItem(getAdapterPosition());
        	if(selectedItem  != null){
        		// Opens the poster's profile with the user id, name and Facebook id, and the
        		// "global" extra set to false.
        		if(v.equals(avatar)&& !adapter.hasHeader){
		            final Intent i = new Intent(v.getContext(), Activity_ProfileRecyclerViewActivity.class);
		            i.putExtra("post_idUser", selectedItem.getUser().getIdUser());
		            i.putExtra("post_idUserName", selectedItem.getUser().getName());
		            i.putExtra("post_idUserFbid", selectedItem.getUser().getFacebookid());
		            i.putExtra("global", false);
		            v.getContext().startActivity(i);
	            }else{
	            	// All other taps, and avatar taps when a header is present, go to the listener
	            	// supplied in the constructor.
	            	adapter.listenerClickPost.clickedPost(selectedItem);
	            }
        	}
        }
    }
    
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }
    
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    	if (viewType == VIEW_TYPE_HEADER && mHeaderView != null) {
			// Every header holder wraps the same mHeaderView instance.
			return new HeaderViewHolder(mHeaderView);
		}
    	// Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
    	return new ItemViewHolder(this,mInflater.inflate(R.layout.list_item_card_view, parent, false));
	}
    
    public void onBindViewHolder(RecyclerView.ViewHolder uholder, int position) {
			
    	try {
    		if(uholder instanceof ItemViewHolder) {
    			// Undoes the header shift, e.g. position 1 with a header binds mItems.get(0).
    			final int realPosition = (mHeaderView != null) ? position - 1 : position;
	    		final PostModel item = mItems.get(realPosition);
	    		// Posts with no user are left unbound.
	    		if(item == null || item.getUser() == null)
	    			return;
	    		
			    ItemViewHolder holder = (ItemViewHolder) uholder;
			    holder.name.setText(item.getUser().getName());
			    holder.maintext.setText(item.getPost_content());
			    // A null comment or like count throws here, and the catch below swallows it,
			    // leaving the card partly filled.
			    holder.comments.setText(item.getComments().toString());
			    holder.likescountertv.setText(item.getLikes().toString());
			    holder.date.setText(item.getPost_date());
			    if(item.getPost_content() != null){
			    	// Linkify.ALL turns web URLs, email addresses, phone numbers and map addresses
			    	// in the text into links.
			    	Linkify.addLinks(holder.maintext, Linkify.ALL);
			    }
			    // The avatar comes from a 150x150 profile picture URL built from the poster's
			    // Facebook id.
			    imageLoader.displayImage("https://graph.facebook.com/"+item.getUser().getFacebookid()+"/picture?width=150&height=150", holder.avatar, options);
			    // GONE collapses the picture's space. VISIBLE must be set again in the other
			    // branch because holders are recycled from posts that hid it.
			    if(item.getPost_imageurl().isEmpty() || item.getPost_imageurl().equals(nullString)){
			    	holder.picture.setVisibility(View.GONE);
			    }else{
			    	holder.picture.setVisibility(View.VISIBLE);
	        		imageLoader.displayImage(item.getPost_imageurl(), holder.picture,optionsNoRound);
			    }
    		}
    	} catch (Exception ev) {
    		// binding errors are ignored
    	}
	}
    
    
}
