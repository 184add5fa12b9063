/*
 * Supplies the grid cells for the MoreApps screen. The item count comes from that activity's
 * noofapps, and each cell shows an asset image and two captions from its Links row, tinted with
 * its color.
 */
package com.mivevan.funnysanta;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class ImageAdapterRoom extends BaseAdapter {
	private MoreApps context;
	int size;
	ImageView imageView;	

	public ImageAdapterRoom(MoreApps localContext) {
		context = localContext;
	}
	@Override
	public int getCount() {
		
		return context.noofapps;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try{
			
		// Reuses a recycled cell when the grid passes one, and inflates more_button only for a new
		// cell.
		if (convertView == null) {
        	v = context.getLayoutInflater().inflate(R.layout.more_button, null);
        } else {
        	v = convertView;

        }
		ImageView imgButton = (ImageView) v.findViewById(R.id.button);
		// Column 0 of a Links row is the icon's asset path, and columns 2 and 3 are the two
		// captions. Column 1, the link, is read by MoreApps when a cell is tapped.
		imgButton.setImageBitmap(context.getBitmapFromAssets(context.Links[position][0]));
		TextView textview1=((TextView) v.findViewById(R.id.text));
		textview1.setText(context.Links[position][2]);
		textview1.setTextColor(context.color);
		TextView textview2=((TextView) v.findViewById(R.id.text2));
		textview2.setText(context.Links[position][3]);
		textview2.setTextColor(context.color);
		}
		catch (Exception e) {
				

			}
		// If binding fails, for example on a short row, the partly filled view is still returned,
		// or null if inflation failed.
		return v;
	}
		
}
