/*
 * A borderless text button for one BlurMode, labelled with the effect's name for that mode. It is
 * white when that mode is current and dimmed otherwise. The text size is given in pixels, and the
 * label keeps its case because the transformation method is removed.
 */
package droid.geometry.shape;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;

import droid.geometry.geometryshapephotoeditor.R;

class ModeButton extends Button
{
	final BlurPanelFragment owner;
	public BlurMode mode;
	public ModeButton(BlurPanelFragment fragment,Context context,BlurMode blurMode) 
	{
		super(context);
		owner=fragment;
		String text=owner.blurEffect.getModeName(blurMode);
		mode=blurMode;
		setTextColor(owner.blurEffect.getMode()==mode?Color.WHITE:BlurPanelFragment.INACTIVE_COLOR);
		setText(text);
		setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.modeBtnTextSize));
		setTransformationMethod(null);
		setBackground(null);
	}

	
}
