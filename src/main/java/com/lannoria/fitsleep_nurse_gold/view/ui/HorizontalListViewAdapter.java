/*
 * Supplies the rows of a horizontal friend list from a list of RelativeTable entries: the first
 * row is an add button, the last a blank placeholder, and each row between shows a friend's round
 * avatar and care-user name. An avatar comes from a locally stored bitmap when one exists.
 * Otherwise it is loaded from an http address through ImageLoader and saved locally, and a default
 * image is shown when neither is available. Rows are recycled through a ViewHolder kept as the row
 * view's tag, and updateListView swaps the list and refreshes.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.RelativeTable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor and updateListView store the caller's list reference, and its size is also
     * the row count.
     */
    private List<RelativeTable> friendList = new ArrayList<RelativeTable>();
    /**
     * Position drawn as selected; it starts at -1, which matches no row, and no code in this class
     * changes it.
     */
    private int selectIndex = -1;

    public HorizontalListViewAdapter(Context context, List<RelativeTable> list){
        this.mContext = context;
        this.friendList = list;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count equals the list size even though the first and last rows are not friends, so
        // with n entries rows 1 to n-2 show entries 0 to n-3.
        return friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is none to reuse; its views are looked up once and
        // kept in the holder.
        if(convertView == null){
            holder=new ViewHolder();  
            convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
            holder.mImage=(ImageView)convertView.findViewById(R.id.iv_me_friends_icon);
            holder.mTitle=(TextView)convertView.findViewById(R.id.iv_me_friends_name);
            convertView.setTag(holder); 
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Set in both branches because a recycled row may still carry the selected state of its
        // earlier position.
        if(position == selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }
        // The image view's tag is the address it waits for; a recycled row drops the old one.
        holder.mImage.setTag(null);

        // Checked before the placeholder case, so a one-entry list shows only the add row.
        if (position == 0){//第一个显示加号图片
	        holder.mImage.setImageResource(R.mipmap.icon_me_add);
	        holder.mTitle.setText(mContext.getResources().getString(R.string.me_friends_add));
            holder.mImage.setVisibility(View.VISIBLE);
        } else if(position == friendList.size()-1){//最后一个显示占位的,名称为空,图片隐藏
	        holder.mTitle.setText("");
            // INVISIBLE keeps the image's layout space in the placeholder row.
            holder.mImage.setVisibility(View.INVISIBLE);
        } else{
			final RelativeTable dto = friendList.get(position-1);
            holder.mImage.setVisibility(View.VISIBLE);
			// A locally saved bitmap is used before the network address, so a friend whose image
			// was saved earlier is shown without a request.
			Bitmap localBitmap = BitmapUtils.getLocalBitmap(dto.getUserImg());
			if (localBitmap != null) {
				holder.mImage.setImageBitmap(BitmapUtils.toRoundBitmap(localBitmap));
			}else {
				if (!TextUtils.isEmpty(dto.getUserImgUrl()) && dto.getUserImgUrl().startsWith("http")) {
					final ViewHolder finalHolder = holder;
					holder.mImage.setTag(dto.getUserImgUrl());
					ImageLoader.getInstance().loadImage(dto.getUserImgUrl(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							if (dto.getUserImgUrl().equals(finalHolder.mImage.getTag())) {
								finalHolder.mImage.setImageResource(R.mipmap.koala_small);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The row may show another friend by now; then only the cache is written.
							boolean shown = dto.getUserImgUrl().equals(finalHolder.mImage.getTag());
							if (loadedImage == null) {
								if (shown) finalHolder.mImage.setImageResource(R.mipmap.koala_small);
							} else {
								if (shown) finalHolder.mImage.setImageBitmap(DpToPxUtils.toRoundBitmap(loadedImage));
								BitmapUtils.saveMyBitmap(BitmapUtils.getImgKey(dto.getUserImg()), loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				} else {
					// With no http address, the default avatar is shown.
					holder.mImage.setImageResource(R.mipmap.koala_small);
				}
			}

            holder.mTitle.setText(dto.getCareUserName());
        }
        return convertView;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateListView(List<RelativeTable> targetList){
        this.friendList = targetList;
        notifyDataSetChanged();
    }
    
    private static class ViewHolder{
        private ImageView mImage;
        private TextView mTitle;
    }
}
