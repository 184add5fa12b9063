/*
 * Abstract base for mouth selection panels. It holds the MenuView that receives results, gives
 * subclasses a shared click listener that passes a button's String tag to menu.onMouthSelected,
 * and sends MENU or BACK key presses to menu.onReturn.
 */
package com.mivevan.funnysanta.view.theme;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivevan.funnysanta.view.MenuView;

public abstract class MouthSelectionView extends RelativeLayout {

	private MenuView menu;
	
	protected OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			closeAdMob();
			// This is a static flag in MenuView: the first click sets it, and later clicks on any
			// panel are ignored until other code clears it.
			if (MenuView.touchedMenu) {
				return;
			}
			MenuView.touchedMenu = true;

			menu.onMouthSelected(MouthSelectionView.this, (String)v.getTag());
		}
	};

	public MouthSelectionView(Context context, MenuView menu) {
		super(context);
		this.menu = menu;
		// Lets this view take key focus so that onKeyDown receives BACK and MENU.
		setFocusableInTouchMode(true);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_MENU:
            case android.view.KeyEvent.KEYCODE_BACK: {
            	System.out.println("on key down");
    			closeAdMob();
    			menu.onReturn(this);
                handled = true;
                break;
            }
        }
    }
    return handled;
	};
	
	public void closeAdMob() {
		
	}
}
