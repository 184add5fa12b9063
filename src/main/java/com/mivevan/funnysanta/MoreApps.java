/*
 * Shows a grid of other apps built from a text asset. readTxt parses header values and a string
 * table into Links. onCreate then lays out a banner-height image at the bottom, a title image at
 * the top and a GridView between them. ImageAdapterRoom draws each cell from Links, and tapping a
 * cell opens the URI in column 1 of that row. The views get ids 1 to 3 in code so that
 * RelativeLayout rules can place the grid below the title and above the bottom image.
 */
package com.mivevan.funnysanta;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MoreApps extends Activity 
{
	/**
	 * These header values are filled by readTxt. If parsing stops early, the values after the
	 * failing line keep these defaults; for example, gridColumns stays 3 and noofapps stays 0.
	 */
	int noofapps=0;
	int noofcolumns=0;
	int color=0;
	int gridColumns = 3;
	
	 String[][] Links = null;
	
	 /**
	  * The asset alternates a label line and a value line for color, grid column count, app count
	  * and column count, then has one more label line. Every line after that fills Links cell by
	  * cell.
	  */
	 private void readTxt() 
	 {  
		 
			AssetManager assetManager = getAssets();
			 InputStream inputStream = null;
			try {
				inputStream = assetManager.open("moreicon/moreapps.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		 InputStreamReader inputreader = new InputStreamReader(inputStream);
		 BufferedReader buffreader = new BufferedReader(inputreader);
		try {
			buffreader.readLine();
			// Each value is read on the line after its label, which is skipped by the readLine
			// call before it. All four values share one try, so the first parse failure skips the
			// rest.
			color=Color.parseColor(buffreader.readLine());
			buffreader.readLine();
			gridColumns=Integer.parseInt(buffreader.readLine());
			buffreader.readLine();
			noofapps = Integer.parseInt(buffreader.readLine());
			buffreader.readLine();
			noofcolumns =Integer.parseInt(buffreader.readLine());
			buffreader.readLine();
		} catch (Exception e) {
			
		}
		
		Links = new String[noofapps][noofcolumns];
		String line = null;  
		int j = 0;
		int k = 0;  
		 
		while(true){   
			try {    
				line = buffreader.readLine();  
				if ( line == null ){  
					break;    
					}   
				// Lines fill one row column by column, then move to the next row. With 2 apps and
				// 4 columns, lines fill [0][0] to [0][3] and then [1][0] to [1][3]; any extra
				// lines keep overwriting [1][3], because j stops at the last row.
				Links[j][k] = line;    
				if(k<(noofcolumns-1)){    
					k++;   
					}  else {    
						if(j<(noofapps-1)){    
							j++;    
							k=0;   
							}   
					}  
				} catch (IOException e) {   
					break;  
					}	
		}  
		try {
			buffreader.close();
		} catch (IOException e) {
		}
		
	 }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	
		readTxt();
		
		
		RelativeLayout relParent = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlparent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
		relParent.setLayoutParams(rlparent);
		relParent.setBackgroundResource(R.drawable.menuback);
		
		
			ImageView adView = new ImageView(this);
			adView.setId(3);
			RelativeLayout.LayoutParams imageAdparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageAdparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adView.setLayoutParams(imageAdparam);
			// The bottom image is given a smart banner's pixel height, so the grid above it leaves
			// that much room.
			adView.getLayoutParams().height = AdSize.SMART_BANNER.getHeightInPixels(this);
			relParent.addView(adView);
				
		
			ImageView name = new ImageView(this);
			name.setId(1);
			RelativeLayout.LayoutParams nameparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			nameparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			nameparam.height = (int) getResources().getDimension(R.dimen.moreapps_image_height);
			nameparam.topMargin = (int) getResources().getDimension(R.dimen.moreapps_image_margin_top);
			name.setLayoutParams(nameparam);
			name.setImageBitmap(getBitmapFromAssets("moreicon/animals.jpg"));
			relParent.addView(name);

		
			GridView gridView = new GridView(this);
			gridView.setId(2); 
			RelativeLayout.LayoutParams gridparam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These rules place the grid between the title (id 1) and the bottom image (id 3), so
			// they must match the setId calls above.
			gridparam.addRule(RelativeLayout.ABOVE, 3);
			gridparam.addRule(RelativeLayout.BELOW, 1);
			gridparam.bottomMargin = (int) getResources().getDimension(R.dimen.moreapps_margin_bottom);
			gridparam.leftMargin = (int) getResources().getDimension(R.dimen.moreapps_margin_left);
			gridparam.topMargin = (int) getResources().getDimension(R.dimen.moreapps_margin_top);
			gridView.setLayoutParams(gridparam);		
			gridView.setColumnWidth((int) getResources().getDimension(R.dimen.moreapps_gridcolumn_width));
		    gridView.setDrawSelectorOnTop(true);
		    gridView.setGravity(Gravity.CENTER);
		    gridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.moreapps_horizontal_spacing));
		    gridView.setScrollBarStyle(GridView.SCROLLBARS_INSIDE_INSET);
		    gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		    gridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.moreapps_vertical_spacing));
		    gridView.setSelector(android.R.color.transparent);		    
		    gridView.setNumColumns(gridColumns);
		    relParent.addView(gridView);
		    // The adapter reads Links, noofapps and color through this activity, so readTxt must
		    // run before the grid is shown.
		    gridView.setAdapter(new ImageAdapterRoom(this));
		    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){	
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A bad URI or a missing handler is caught here, and the tap then does
					// nothing.
					intent.setData(Uri.parse(Links[position][1]));
					startActivity(intent);
				}
				catch(Exception e){}
				}
	  	    });
	  
	     
	    setContentView(relParent);
	    
	  
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Opens the asset, decodes it into a bitmap and closes the stream. The close is guarded, so a
	 * failure to close still returns the decoded bitmap.
	 */
	public Bitmap getBitmapFromAssets(String fileName) {
		AssetManager assetManager = getAssets();
		 InputStream istr = null;
		try {
			istr = assetManager.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		   Bitmap bitmap = BitmapFactory.decodeStream(istr);
		   try {
			   istr.close();
		   } catch (Exception e) {
		   }
		   return bitmap;
		        }
}
